/*
 * Draws a battle option's icon, choosing between a bundled drawable and a network image loaded
 * through TownAsyncImage, with Fit scaling and the caller's modifier applied to whichever is
 * shown.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.shared

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import org.jetbrains.compose.resources.painterResource

/**
 * 战斗选项图标：统一 [Res.drawable.placeholder_64] 作为占位与加载失败图。
 *
 * @param iconUrl 图片 URL；空白时直接显示占位。
 */
@Composable
internal fun BattleOptionIcon(
    iconUrl: String,
    modifier: Modifier,
) {
    // Blank strings, including whitespace-only ones, never reach the async loader.
    if (iconUrl.isBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    } else {
        // Any non-blank string is passed through unchanged; both branches are decorative images
        // with no content description.
        TownAsyncImage(
            url = iconUrl,
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}
