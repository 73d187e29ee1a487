/*
 * Starts one async load per URL in the receiver scope and waits for all of them. It returns a map
 * from URL to painter that leaves out every URL whose load gave null.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.ui.graphics.painter.Painter

import coil3.ImageLoader
import coil3.PlatformContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.preloadPickImages(
    pickImageUrls: List<String>,
    imageLoader: ImageLoader,
    imageContext: PlatformContext,
): Map<String, Painter> = pickImageUrls
    .map { url ->
        async { preloadPickImage(imageLoader, imageContext, url) }
    }
    .awaitAll()
    .filterNotNull()
    .toMap()
