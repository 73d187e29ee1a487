/*
 * Cleanup result for a Compose DisposableEffect: on dispose it reports null tutorial bounds, then
 * calls CleanHomeActions.onLeave.
 */
package com.dorbevan.tastytown.ui.cleanhome

import androidx.compose.ui.geometry.Rect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

import com.dorbevan.tastytown.ui.cleanhome.actions.CleanHomeActions

/**
 * The callback is read from State at dispose time, so the most recently supplied one receives the
 * null.
 */
class CleanHomeTutorialDispose(
    private val actions: CleanHomeActions,
    private val tutorialBoundsCallbackDelegate: State<(Rect?) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        // Clear the reported tutorial bounds before leaving the screen
        tutorialBoundsCallbackDelegate.value.invoke(null)
        // This runs only after the bounds have been cleared.
        actions.onLeave()
    }
}
