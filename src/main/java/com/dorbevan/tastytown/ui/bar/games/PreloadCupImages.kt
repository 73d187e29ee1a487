package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.ui.graphics.painter.Painter

import coil3.ImageLoader
import coil3.PlatformContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Loads all cup visuals concurrently; images that fail or are missing are left out.
 */
internal suspend fun CoroutineScope.preloadCupImages(
    imageLoader: ImageLoader,
    imageContext: PlatformContext,
    urls: List<String>,
): Map<String, Painter> =
    urls.map { url ->
        async { preloadCupImage(imageLoader, imageContext, url) }
    }.awaitAll().filterNotNull().toMap()
