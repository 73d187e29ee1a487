/*
 * Shows a confirm-or-dismiss dialog for the donation visibility setting, drawn entirely from a
 * SettingsDialogUiState. The state's message is split on blank lines: the first paragraph becomes
 * a bold lead line, and any further paragraphs go into a tinted box below it. The message and any
 * error sit in a height-capped scrolling area above two equal-width buttons. While
 * state.isSubmitting is true, every way of closing or confirming is blocked, and the confirm
 * button shows a spinner and a fixed in-progress label.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogUiState

/**
 * Holds no state of its own, so it redraws from whatever state the caller passes in; onDismiss and
 * onConfirm are called as is, and updating isSubmitting or errorMessage is left to the caller.
 */
@Composable
fun SettingsDonationVisibilityDialog(
    state: SettingsDialogUiState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // For example, "A\n\nB\n\n\n\nC" splits into "A", "B", "" and "C", and the blank entry is
    // dropped. With an odd run such as "A\n\n\nB", the parts are "A" and "\nB", so the second
    // paragraph keeps a leading newline.
    val paragraphs = state.message
        .split("\n\n")
        .filter { it.isNotBlank() }
    val titleColor = Color(0xFF624323)
    val secondaryColor = Color(0xFF927656)

    // Outside taps and the back action only dismiss when no submit is running, which matches the
    // disabled buttons below; usePlatformDefaultWidth is off so the surface's own width modifier
    // decides the size.
    TownDialog(
        onDismissRequest = {
            if (!state.isSubmitting) {
                onDismiss()
            }
        },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier.townStandardDialogWidth(),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFFFFFAF2),
            shadowElevation = 12.dp,
            border = BorderStroke(1.dp, Color(0xFFE5CEAA)),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weight lets a long title wrap inside the leftover width, so the close
                    // button stays at the end of the row.
                    Text(
                        text = state.title,
                        color = titleColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 25.sp,
                        modifier = Modifier.weight(1f),
                    )

                    // Disabled during submit rather than guarded in its onClick, in the same way
                    // as the outlined dismiss button.
                    DialogCloseButton(
                        onClick = onDismiss,
                        enabled = !state.isSubmitting,
                    )
                }

                // Capping the height at 300dp and making it scroll keeps a long message or error
                // from pushing the buttons out of view.
                Column(
                    modifier = Modifier
                        .heightIn(max = 300.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // For an empty or all-blank message, paragraphs is empty, so this line renders
                    // an empty string rather than failing.
                    Text(
                        text = paragraphs.firstOrNull().orEmpty(),
                        color = titleColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 25.sp,
                    )

                    // The tinted box is only drawn when there is at least one paragraph after the
                    // lead line; a one-paragraph message shows just the bold text.
                    if (paragraphs.size > 1) {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            color = Color(0xFFF8EFDF),
                        ) {
                            Column(
                                modifier = Modifier.padding(14.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                            ) {
                                paragraphs.drop(1).forEach { paragraph ->
                                    Text(
                                        text = paragraph,
                                        color = secondaryColor,
                                        fontSize = 13.sp,
                                        lineHeight = 21.sp,
                                    )
                                }
                            }
                        }
                    }

                    // The error is shown inside the scroll area, below the paragraphs, so a long
                    // error scrolls with the message and does not resize the button row.
                    state.errorMessage?.let { errorMessage ->
                        Text(
                            text = errorMessage,
                            color = Color(0xFF9D5D48),
                            fontSize = 13.sp,
                            lineHeight = 20.sp,
                        )
                    }
                }

                // Both buttons take weight 1f and a 46dp minimum height, so they split the row
                // evenly; Top alignment keeps them level when one label wraps.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    OutlinedButton(
                        onClick = onDismiss,
                        enabled = !state.isSubmitting,
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 46.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = secondaryColor,
                        ),
                        border = BorderStroke(1.dp, Color(0xFFDDC8A8)),
                    ) {
                        Text(
                            text = state.dismissText,
                            fontSize = 14.sp,
                        )
                    }

                    // Disabling confirm while submitting keeps repeated taps from calling
                    // onConfirm again before the caller clears isSubmitting.
                    Button(
                        onClick = onConfirm,
                        enabled = !state.isSubmitting,
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 46.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFE2BA70),
                            contentColor = Color(0xFF624323),
                            disabledContainerColor = Color(0xFFEAD5AD),
                            disabledContentColor = Color(0xFF927656),
                        ),
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 10.dp),
                    ) {
                        // The 14dp spinner and 6dp gap appear before the label only during submit,
                        // on the same row as the label.
                        if (state.isSubmitting) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(14.dp),
                                color = secondaryColor,
                                strokeWidth = 2.dp,
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                        }

                        Text(
                            text = when {
                                // During submit, the caller's confirmText is replaced by this
                                // fixed label; otherwise confirmText is shown unchanged.
                                state.isSubmitting -> "保存中…"
                                else -> state.confirmText
                            },
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}
