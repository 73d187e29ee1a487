/*
 * Shows an image from a URL, using a bundled placeholder when the URL is blank; otherwise the same
 * placeholder is handed to the async loader as its placeholder and error painters. An optional
 * tint recolors only the image's own pixels by drawing a solid color rectangle over the content.
 */
package com.dorbevan.tastytown.ui.goodday.sections

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import org.jetbrains.compose.resources.painterResource

@Composable
internal fun GoodDayImage(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color? = null,
) {
    // Tinting is drawn offscreen so SrcAtop only colors the image's own pixels.
    val imageModifier = if (tint == null) {
        // With no tint, the caller's modifier is used as is, so no extra layer is added.
        modifier
    } else {
        modifier.graphicsLayer {
            compositingStrategy = CompositingStrategy.Offscreen
        }.drawWithContent {
            drawContent()
            // This must follow drawContent so that SrcAtop has the image's pixels to blend onto.
            drawRect(tint, blendMode = BlendMode.SrcAtop)
        }
    }
    // Whitespace-only URLs also count as blank, so no load is attempted for them.
    if (url.isBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = imageModifier,
            contentScale = ContentScale.Fit,
        )
        return
    }
    TownAsyncImage(
        url = url,
        contentDescription = contentDescription,
        modifier = imageModifier,
        contentScale = ContentScale.Fit,
        placeholder = painterResource(Res.drawable.placeholder_64),
        error = painterResource(Res.drawable.placeholder_64),
    )
}
