/*
 * Defines brown-tinted labels and a dialog that asks before removing ownerName from the blacklist.
 * Confirm only calls onConfirm, and the dialog never hides itself, so the caller decides when it
 * disappears. Cancel, back and outside taps call onDismiss.
 */
package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.theme.TtPalette

internal val unblockBrownLabel: @Composable RowScope.() -> Unit = {
    Text(text = "解除拉黑", color = TtPalette.brown)
}

internal val cancelBrownLabel: @Composable RowScope.() -> Unit = {
    Text(text = "取消", color = TtPalette.brown)
}

/**
 * This one is a plain composable lambda rather than RowScope, because AlertDialog's title slot
 * takes () -> Unit while the TextButton content slots take RowScope.
 */
internal val unblockTextLabel: @Composable () -> Unit = {
    Text(text = "解除拉黑", color = TtPalette.brown)
}

/** Asks before taking [ownerName] off the blacklist: the unblock label confirms, cancel dismisses. */
@Composable
fun UnblockConfirmDialog(ownerName: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // ownerName is placed inside the corner quotes of the body question, so an empty name leaves
    // empty quotes.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = unblockTextLabel,
        text = { Text(text = "确定将「$ownerName」移出黑名单吗？", color = TtPalette.brown) },
        confirmButton = { TextButton(onClick = onConfirm, content = unblockBrownLabel) },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelBrownLabel) },
    )
}
