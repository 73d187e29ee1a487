/*
 * Renders two modal dialogs in Jetpack Compose that share one card layout: a width-capped rounded
 * Surface holding a gradient Column with a title row, a message and actions. The first dialog
 * takes all its text from a FriendWhiteMealDialogUi and offers one full-width button. The second
 * shows a FriendWhiteMealConflictUi message under a fixed title, with cancel and confirm buttons
 * side by side. Neither keeps any state of its own. Every dismissal and button tap goes back
 * through the caller's lambdas, so a dialog disappears only when the caller stops composing it.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealConflictUi
import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealDialogUi

/**
 * Title, message and button label come straight from data. The close button and the Dialog's
 * dismiss request both call onDismiss, and the single button calls onPrimaryAction.
 */
@Composable
fun FriendWhiteMealDialog(
    data: FriendWhiteMealDialogUi,
    onDismiss: () -> Unit,
    onPrimaryAction: () -> Unit
) {
    // Dialog calls onDismissRequest on a back press or an outside tap. The window itself stays on
    // screen until the caller removes this composable from composition.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.widthIn(max = 520.dp),
            shape = RoundedCornerShape(22.dp),
            color = Color(0xFFFFFBF2),
            tonalElevation = 2.dp,
            shadowElevation = 10.dp
        ) {
            // The gradient is applied before the padding, so it fills the whole card including the
            // 14/12dp inset. spacedBy(12.dp) adds gaps only between children, not at the edges.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(Color(0xFFFFF3D9), Color(0xFFFFFBF2), Color(0xFFFFFFFF))
                        )
                    )
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title all the width the close button leaves free, so a
                    // long title wraps instead of pushing the button out of the row.
                    Text(
                        text = data.title,
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF7A3C1E),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    DialogCloseButton(onClick = onDismiss)
                }

                Text(
                    text = data.message,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.82f),
                    fontSize = 14.sp,
                    lineHeight = 21.sp
                )

                // This button has no enabled condition, unlike the conflict dialog's buttons, so
                // each tap calls onPrimaryAction.
                Button(
                    onClick = onPrimaryAction,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFFC46B),
                        contentColor = Color(0xFF7A3C1E)
                    )
                ) {
                    Text(
                        text = data.confirmText,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Uses the same card as FriendWhiteMealDialog but with a fixed title. Only the message, button
 * labels, the submitting flag and targetRestId are read from conflict.
 */
@Composable
fun FriendWhiteMealConflictDialog(
    conflict: FriendWhiteMealConflictUi,
    onDismiss: () -> Unit,
    onConfirmEnd: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.widthIn(max = 520.dp),
            shape = RoundedCornerShape(22.dp),
            color = Color(0xFFFFFBF2),
            tonalElevation = 2.dp,
            shadowElevation = 10.dp
        ) {
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(Color(0xFFFFF0DD), Color(0xFFFFFBF2), Color(0xFFFFFFFF))
                        )
                    )
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "白食中",
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF7A3C1E),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    DialogCloseButton(
                        onClick = onDismiss
                    )
                }

                Text(
                    text = conflict.message,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.82f),
                    fontSize = 14.sp,
                    lineHeight = 21.sp
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel is disabled while submitting. The close button and the Dialog's
                    // dismiss request have no such guard, so they still reach onDismiss during a
                    // submit.
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        enabled = !conflict.submitting,
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        // A cancelText that is empty or only whitespace falls back to the fixed
                        // label.
                        Text(if (conflict.cancelText.isBlank()) "取消" else conflict.cancelText)
                    }
                    // The button is enabled only when submitting is false and targetRestId is
                    // positive. For example, targetRestId 0 keeps it disabled even when nothing is
                    // being submitted.
                    Button(
                        onClick = onConfirmEnd,
                        modifier = Modifier.weight(1f),
                        enabled = !conflict.submitting && conflict.targetRestId > 0L,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFFC46B),
                            contentColor = Color(0xFF7A3C1E)
                        )
                    ) {
                        // The label is chosen in priority order. submitting wins first, then a
                        // blank confirmText falls back to the fixed label, and otherwise
                        // confirmText is shown. For example, submitting = true with confirmText
                        // "End" still shows the in-progress label.
                        Text(
                            text = when {
                                conflict.submitting -> "处理中..."
                                conflict.confirmText.isBlank() -> "立即结束"
                                else -> conflict.confirmText
                            },
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}
