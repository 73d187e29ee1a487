/*
 * Loads each icon URL through the image loader at original size, at most four at once, and returns
 * when all finish; failures other than cancellation are reported rather than thrown.
 */
package com.dorbevan.tastytown.ui.lottery

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.size.Size

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.image.loadTownImage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun preloadIcons(
    urls: List<String>,
    imageLoader: ImageLoader,
    imageContext: PlatformContext,
) {
    // Suspends until every child load completes.
    coroutineScope {
        // At most four icons are loaded at the same time.
        val permits = Semaphore(4)
        urls.map { url ->
            async {
                permits.withPermit {
                    try {
                        imageLoader.loadTownImage(imageContext, url, Size.ORIGINAL)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        ClientDiagnostics.report("ScratchCard.preloadIcon", e)
                    }
                }
            }
        }.awaitAll()
    }
}
