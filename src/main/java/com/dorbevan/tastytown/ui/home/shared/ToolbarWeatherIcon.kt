/*
 * Loads the toolbar weather icon once in ProvideToolbarWeatherIcon and shares the resulting
 * painter through a private composition local that ToolbarWeatherIcon reads. Because of this,
 * every ToolbarWeatherIcon must sit inside ProvideToolbarWeatherIcon. The icon URL comes from the
 * global UI state. A blank URL gives a transparent painter. Any other URL gives an async painter
 * sized to 36 dp that shows placeholder_64 if loading fails.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil3.compose.LocalPlatformContext
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import com.dorbevan.tastytown.core.image.TownImages
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import org.jetbrains.compose.resources.painterResource

/** Provides the weather icon painter for the toolbar. */
private val LocalToolbarWeatherPainter = compositionLocalOf<Painter> {
    // Fails fast when read outside the provider, since the local has no usable default painter.
    error("ToolbarWeatherIcon requires ProvideToolbarWeatherIcon")
}

@Composable
fun ProvideToolbarWeatherIcon(
    content: @Composable () -> Unit,
) {
    val iconUrl = LocalGlobalUiState.current.toolbarWeatherIconUrl
    val context = LocalPlatformContext.current
    val imageLoader = TownImages.imageLoader(context)
    // Converts 36 dp to whole pixels for the request size; at density 2.0 this gives a 72 by 72
    // pixel request.
    val sizePx = with(LocalDensity.current) { 36.dp.roundToPx() }
    // Keying on the URL drops the remembered painter and request from the previous URL, so
    // switching between blank and non-blank never reuses the wrong branch's state.
    val painter = key(iconUrl) {
        if (iconUrl.isBlank()) {
            remember { ColorPainter(Color.Transparent) }
        } else {
            // The request is rebuilt only when the context, URL or pixel size changes, so the
            // async painter does not restart its load on every recomposition.
            val request = remember(context, iconUrl, sizePx) {
                ImageRequest.Builder(context)
                    .data(iconUrl)
                    .size(coil3.size.Size(sizePx, sizePx))
                    .build()
            }
            rememberAsyncImagePainter(
                model = request,
                imageLoader = imageLoader,
                error = painterResource(Res.drawable.placeholder_64),
            )
        }
    }
    CompositionLocalProvider(LocalToolbarWeatherPainter provides painter) {
        content()
    }
}

@Composable
fun ToolbarWeatherIcon(
    modifier: Modifier = Modifier,
) {
    val painter = LocalToolbarWeatherPainter.current
    Image(
        painter = painter,
        contentDescription = "天气",
        modifier = modifier,
        contentScale = ContentScale.Fit,
    )
}
