/*
 * Loads one pick image at its original size and turns it into a Compose painter paired with its
 * URL. It returns null when the load yields nothing or fails.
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

internal suspend fun preloadPickImage(
    imageLoader: ImageLoader,
    imageContext: PlatformContext,
    url: String,
): Pair<String, Painter>? {
    val painter = try {
        imageLoader.loadTownImage(imageContext, url, size = Size.ORIGINAL)?.asPainter(imageContext)
    } catch (cancel: CancellationException) {
        throw cancel
    } catch (error: Exception) {
        ClientDiagnostics.report("Rps.preloadImage", error)
        null
    }
    return painter?.let { url to it }
}
