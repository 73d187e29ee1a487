/*
 * Shows tipMessage as a dialog tip for 2.2 seconds whenever the message or the dialog scope
 * changes.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.dorbevan.tastytown.ui.components.TownDialogScope

@Composable
internal fun GemRecycleTipEffect(
    tipMessage: String,
    dialogForTips: TownDialogScope,
) {
    // A key change cancels the running effect before relaunching it.
    LaunchedEffect(tipMessage, dialogForTips) {
        // Blank messages show no tip.
        if (tipMessage.isNotBlank()) {
            dialogForTips.showTip(tipMessage, durationMillis = 2_200L)
        }
    }
}
