/*
 * A suspending helper that animates the held ScrollState back to offset zero.
 */
package com.dorbevan.tastytown.ui.cleanhome

import androidx.compose.foundation.ScrollState

import kotlinx.coroutines.CoroutineScope

class CleanHomeScrollToTop(
    private val scrollState: ScrollState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // This suspends until the animation finishes or is cancelled.
        scrollState.animateScrollTo(0)
    }
}
