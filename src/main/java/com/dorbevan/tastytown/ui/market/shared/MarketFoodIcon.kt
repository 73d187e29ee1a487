/*
 * Shows a food icon, loading it from iconUrl when one is given and otherwise painting a bundled
 * drawable chosen by iconCode. When it loads from the URL, the same drawable is passed as both the
 * loading placeholder and the error image, so a failed or slow load still shows the local art.
 */
package com.dorbevan.tastytown.ui.market.shared

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.localDrawableResource

import org.jetbrains.compose.resources.painterResource

@Composable
fun MarketFoodIcon(
    iconCode: String,
    iconUrl: String = "",
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // Resolved before the branch because both paths paint this drawable.
    val drawable = localDrawableResource(iconCode)
    // A URL that is empty or only whitespace takes the local Image path and skips loading.
    if (iconUrl.isNotBlank()) {
        TownAsyncImage(
            url = iconUrl,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale,
            placeholder = painterResource(drawable),
            error = painterResource(drawable),
        )
    } else {
        Image(
            painter = painterResource(drawable),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale,
        )
    }
}
