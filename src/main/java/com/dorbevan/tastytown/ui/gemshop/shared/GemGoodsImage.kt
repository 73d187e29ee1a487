/*
 * Draws a gem shop item's picture, either from a bundled placeholder drawable or from a remote
 * load through TownAsyncImage, and passes the same modifier, description and Fit scaling to either
 * one.
 */
package com.dorbevan.tastytown.ui.gemshop.shared

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import org.jetbrains.compose.resources.painterResource

/**
 * 钻石商店商品主图。
 *
 * [imageUrl] 为空白时直接显示打包图 `placeholder_64`；
 * 否则走 [TownAsyncImage]，占位与失败图均为 `placeholder_64`。
 */
@Composable
fun GemGoodsImage(
    imageUrl: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    // isBlank also catches whitespace-only URLs, so "  " shows the bundled image and no load
    // starts.
    if (imageUrl.isBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    } else {
        // The placeholder and error painters are both placeholder_64, matching the blank-URL case.
        TownAsyncImage(
            url = imageUrl,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}
