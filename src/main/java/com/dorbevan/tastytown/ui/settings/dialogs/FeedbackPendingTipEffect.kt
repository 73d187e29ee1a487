/*
 * Suspending effect that shows a pending tip in the dialog and then reports that tip as consumed.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.components.TownDialogScope

import kotlinx.coroutines.CoroutineScope

internal class FeedbackPendingTipEffect(
    private val dialog: TownDialogScope,
    private val pendingTipMessage: String,
    private val onPendingTipConsumed: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        dialog.showTip(pendingTipMessage)
        // Runs only after showTip returns, so the tip is marked consumed once it has been shown.
        onPendingTipConsumed()
    }
}
