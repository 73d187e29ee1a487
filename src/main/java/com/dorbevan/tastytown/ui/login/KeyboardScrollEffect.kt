/*
 * Detects the keyboard closing by comparing its visibility with the value stored from the previous
 * call, and scrolls the form to its end when the password field was focused last.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

private suspend fun keyboardScrollEffect(
    keyboardVisible: Boolean,
    activeScrollState: ScrollState,
    keyboardWasVisible: MutableState<Boolean>,
    passwordWasLastFocused: MutableState<Boolean>,
) {
    // Only a true-to-false change counts, so previous false with current false does nothing.
    val closed = keyboardWasVisible.value && !keyboardVisible
    // Saved before the suspending scroll, so the next call compares against this visibility.
    keyboardWasVisible.value = keyboardVisible
    if (closed && passwordWasLastFocused.value) {
        // Wait for the next frame before scrolling to the end.
        withFrameNanos {}
        activeScrollState.animateScrollTo(activeScrollState.maxValue)
    }
}
