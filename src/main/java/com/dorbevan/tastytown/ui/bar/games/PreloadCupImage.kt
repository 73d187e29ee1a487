/*
 * Loads one image at its original size through loadTownImage and wraps it as a Compose painter. It
 * returns the painter paired with its URL, and preloadCupImages collects these pairs into a map. A
 * missing image or a failed load gives null.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.ui.graphics.painter.Painter

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.compose.asPainter
import coil3.size.Size

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.image.loadTownImage

import java.util.concurrent.CancellationException

internal suspend fun preloadCupImage(
    imageLoader: ImageLoader,
    imageContext: PlatformContext,
    url: String,
): Pair<String, Painter>? {
    val painter = try {
        // A null image makes the whole function return null at once, and no diagnostic is
        // reported.
        val image = imageLoader.loadTownImage(
            context = imageContext,
            url = url,
            size = Size.ORIGINAL,
        ) ?: return null
        image.asPainter(imageContext)
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (e: Exception) {
        // Other exceptions are reported under a fixed tag and become null, so awaitAll in
        // preloadCupImages does not fail because of one bad image.
        ClientDiagnostics.report("CupGuess.preloadImage", e)
        return null
    }
    return url to painter
}
