package com.dorbevan.tastytown.ui.clientversion

import androidx.compose.runtime.withFrameNanos

import com.dorbevan.tastytown.ui.clientversion.actions.ClientVersionActions
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionDialogState

import kotlinx.coroutines.CoroutineScope

/**
 * Does nothing unless the dialog is focused; only then is the shown event reported.
 */
internal suspend fun CoroutineScope.notifyDialogShown(
    dialogFocused: Boolean,
    actions: ClientVersionActions,
    dialog: ClientVersionDialogState,
) {
    if (dialogFocused) {
        // Wait two frames so the dialog is actually on screen before reporting it.
        withFrameNanos { }
        withFrameNanos { }
        // If the scope is cancelled during either frame wait, this report is skipped.
        actions.onDialogShown(dialog.targetKey)
    }
}
