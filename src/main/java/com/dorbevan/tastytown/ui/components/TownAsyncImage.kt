/*
 * Wraps Coil's AsyncImage so images load through the TownImages loader by default and show a
 * bundled placeholder while loading, on failure, and when no URL is given.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.compose.LocalPlatformContext
import com.dorbevan.tastytown.core.image.TownImages
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import org.jetbrains.compose.resources.painterResource

/**
 * Default parameters are evaluated in composition, so the error painter falls back to whatever
 * placeholder the caller passes.
 */
@Composable
fun TownAsyncImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center,
    placeholder: Painter? = painterResource(Res.drawable.placeholder_64),
    error: Painter? = placeholder,
    loader: ImageLoader = TownImages.imageLoader(LocalPlatformContext.current)
) {
    // Blank or null URLs become a null model, which Coil renders with the fallback painter, here
    // the error painter, instead of attempting a request.
    AsyncImage(
        model = url?.takeIf { it.isNotBlank() },
        contentDescription = contentDescription,
        imageLoader = loader,
        modifier = modifier,
        placeholder = placeholder,
        error = error,
        fallback = error,
        contentScale = contentScale,
        alignment = alignment
    )
}
