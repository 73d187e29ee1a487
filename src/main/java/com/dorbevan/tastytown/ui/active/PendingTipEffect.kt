/*
 * Shows the dialog's pending tip and then calls onTipConsumed. A blank tip, whether empty or
 * whitespace-only, returns early without either call.
 */
package com.dorbevan.tastytown.ui.active

import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeDialogUiState
import com.dorbevan.tastytown.ui.components.TownDialogScope

internal fun showPendingTip(
    dialogState: ActiveMedalExchangeDialogUiState,
    dialog: TownDialogScope,
    onTipConsumed: () -> Unit,
) {
    val tip = dialogState.pendingTipMessage
    if (tip.isBlank()) {
        return
    }
    dialog.showTip(tip)
    onTipConsumed()
}
