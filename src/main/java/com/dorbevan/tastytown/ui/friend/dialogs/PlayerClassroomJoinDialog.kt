/*
 * Shows a modal confirmation for joining a course taught in a player classroom, drawn from a
 * PlayerClassroomJoinDialogUi snapshot plus two callbacks. The main composable works out locally
 * whether the player has enough gold. It combines that with ui.confirmEnabled and ui.submitting to
 * decide the confirm button's enabled state and label, and JoinRequirementLine and
 * JoinRequirementStatus show the tuition requirement using the same gold flag. While ui.submitting
 * is true, the dialog's own dismiss request and the scrim ignore dismissal, and the cancel and
 * close controls are given enabled = false. The caller owns flipping submitting and closing the
 * dialog after onConfirm, because the dialog keeps no state besides remembered interaction sources
 * and scroll state.
 */
package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.friend.state.PlayerClassroomJoinDialogUi

/**
 * Stateless apart from remembered objects, so every label and enabled flag is recomputed from ui
 * on each recomposition.
 */
@Composable
fun PlayerClassroomJoinDialog(
    ui: PlayerClassroomJoinDialogUi,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Each clickable gets its own remembered source so it survives recomposition; with indication
    // = null neither the scrim nor the card shows a ripple.
    val overlayInteractionSource = remember { MutableInteractionSource() }
    val contentInteractionSource = remember { MutableInteractionSource() }
    // One shape is shared by the Surface shadow, the Column clip and the border so all three
    // outline the same rounded corners.
    val shape = RoundedCornerShape(22.dp)

    // Both checks must pass. With tuition 300, owned 250 and shortage 50 it is false; with owned
    // 300 and shortage 0 it is true; with shortage 0 but owned 200 it is still false.
    val goldReady = ui.shortageGold <= 0L && ui.ownedGold >= ui.tuitionGold
    // Precedence: a gold shortage overrides any caller text, and a blank confirmText falls back to
    // the default label. The submitting label at the button overrides both.
    val confirmLabel = when {
        !goldReady -> "金币不足"
        ui.confirmText.isBlank() -> "确认"
        else -> ui.confirmText
    }

    // usePlatformDefaultWidth = false lets the content fill the window, so the custom scrim below
    // covers the whole screen and the card width comes only from widthIn.
    Dialog(
        onDismissRequest = { if (!ui.submitting) onDismiss() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Transparent full-size Surface so only the scrim and card paint anything.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Declared before the card so it sits beneath it in the Box; a tap here dismisses,
                // but not while submitting.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x7A26180F))
                        .clickable(
                            interactionSource = overlayInteractionSource,
                            indication = null,
                            enabled = !ui.submitting,
                            onClick = onDismiss
                        )
                )

                // Width is resolved before padding. On a 360dp screen the card is 360dp wide with
                // 324dp inside the padding; on an 800dp screen it is capped at 430dp with 394dp
                // inside.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 430.dp)
                        .padding(horizontal = 18.dp, vertical = 24.dp)
                        // Swallows taps so they don't reach the dismiss overlay.
                        .clickable(
                            interactionSource = contentInteractionSource,
                            indication = null,
                            onClick = {}
                        ),
                    shape = shape,
                    color = Color.Transparent,
                    shadowElevation = 8.dp
                ) {
                    // The clip comes before the background so the gradient follows the rounded
                    // corners. Padding comes before verticalScroll, so the inner margin stays
                    // fixed while the content scrolls when the dialog is taller than the screen.
                    Column(
                        modifier = Modifier
                            .clip(shape)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color(0xFFFFFCF5),
                                        Color(0xFFFFF2DC),
                                        Color(0xFFFFFBF4)
                                    )
                                )
                            )
                            .border(1.dp, Color(0xFFE7CCA1), shape)
                            .padding(horizontal = 14.dp, vertical = 12.dp)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(9.dp)
                    ) {
                        // The weighted text column takes the leftover width so the close button
                        // keeps its own size at the top right.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top
                        ) {
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(2.dp)
                            ) {
                                // A blank title falls back to a fixed default heading.
                                Text(
                                    text = ui.title.ifBlank { "拜师学艺" },
                                    color = Color(0xFF4E301B),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                                // A fixed subtitle, not taken from ui.
                                Text(
                                    text = "玩家教室正在传授这门做法",
                                    color = Color(0xFF8D6E52),
                                    fontSize = 11.sp
                                )
                            }
                            // Receives enabled = false while submitting, matching the scrim and
                            // cancel button.
                            DialogCloseButton(
                                onClick = onDismiss,
                                enabled = !ui.submitting
                            )
                        }

                        // The course summary card, with the icon on the left and the details on
                        // the right.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color(0xFFFFF6E7))
                                .border(1.dp, Color(0xFFE8D1AA), RoundedCornerShape(16.dp))
                                .padding(horizontal = 11.dp, vertical = 9.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            PlayerClassroomDishIcon(
                                iconUrl = ui.iconUrl,
                                courseName = ui.courseName
                            )
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(3.dp)
                            ) {
                                // The level is appended after the name, and the whole line is cut
                                // to one line with an ellipsis, so a long name can push the level
                                // suffix out of view.
                                Text(
                                    text = "${ui.courseName.ifBlank { "玩家特色菜课程" }}(${ui.courseLevel}级)",
                                    color = Color(0xFF4A2F1B),
                                    fontSize = 14.sp,
                                    lineHeight = 17.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // Uses the locally computed goldReady, not ui.confirmEnabled, so
                                // this line reflects only the gold check.
                                JoinRequirementLine(
                                    tuitionGold = ui.tuitionGold,
                                    satisfied = goldReady
                                )
                                // A fixed text that does not depend on ui.
                                Text(
                                    text = "成功率: 100%",
                                    color = Color(0xFF7A4A22),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 16.sp
                                )
                            }
                        }

                        // A blank message falls back to a fixed question.
                        Text(
                            text = ui.message.ifBlank { "确认拜师学艺么？" },
                            color = Color(0xFF4E301B),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 22.sp
                        )

                        // The hint box is omitted when blank. Its palette follows
                        // ui.confirmEnabled, not goldReady, so it can use the normal colors even
                        // when the button is disabled for lack of gold.
                        if (ui.hintText.isNotBlank()) {
                            Text(
                                text = ui.hintText,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(13.dp))
                                    .background(
                                        if (ui.confirmEnabled) Color(0xFFFFF1DC) else Color(0xFFFFE2D1)
                                    )
                                    .border(
                                        1.dp,
                                        if (ui.confirmEnabled) Color(0xFFE8C99A) else Color(0xFFE5AE8C),
                                        RoundedCornerShape(13.dp)
                                    )
                                    .padding(horizontal = 10.dp, vertical = 7.dp),
                                color = if (ui.confirmEnabled) Color(0xFF7A5636) else Color(0xFF9A4C2A),
                                fontSize = 12.sp,
                                lineHeight = 17.sp
                            )
                        }

                        // Two equally weighted buttons split the row width evenly.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Cancel stays available whenever the dialog is not submitting,
                            // regardless of gold.
                            OutlinedButton(
                                onClick = onDismiss,
                                modifier = Modifier.weight(1f),
                                enabled = !ui.submitting,
                                shape = RoundedCornerShape(14.dp),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    containerColor = Color(0xFFFFFBF2),
                                    contentColor = Color(0xFF6B4D34)
                                ),
                                border = BorderStroke(1.dp, Color(0xFFD6B27E))
                            ) {
                                Text(
                                    text = ui.cancelText.ifBlank { "取消" },
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                            // All three conditions are needed: the caller's flag, enough gold, and
                            // no submission in progress.
                            Button(
                                onClick = onConfirm,
                                modifier = Modifier.weight(1f),
                                enabled = ui.confirmEnabled && goldReady && !ui.submitting,
                                shape = RoundedCornerShape(14.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFFFC46B),
                                    contentColor = Color(0xFF5B341B),
                                    disabledContainerColor = Color(0xFFEAD8C2),
                                    disabledContentColor = Color(0xFF8D7A66)
                                )
                            ) {
                                Text(
                                    text = if (ui.submitting) "提交中..." else confirmLabel,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }

                        // Adds a little bottom space on top of the Column's 9dp spacing.
                        Spacer(modifier = Modifier.height(2.dp))
                    }
                }
            }
        }
    }
}

/**
 * Renders the tuition cost and whether it is met. The satisfied flag is supplied by the caller and
 * not recomputed from tuitionGold.
 */
@Composable
private fun JoinRequirementLine(
    tuitionGold: Long,
    satisfied: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "需要:",
            color = Color(0xFF7A4A22),
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 16.sp
        )
        Text(
            text = "${tuitionGold.coerceAtLeast(0L)}金币",
            modifier = Modifier.weight(1f),
            color = Color(0xFF4A2F1B),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Drawn after the weighted amount text, so it keeps its full width and the amount is the
        // part that gets ellipsized.
        JoinRequirementStatus(satisfied = satisfied)
    }
}

/**
 * Shows a met or unmet word, switching to a warning color when the requirement is not met.
 */
@Composable
private fun JoinRequirementStatus(satisfied: Boolean) {
    Text(
        text = if (satisfied) "满足" else "不满足",
        color = if (satisfied) Color(0xFF7A4A22) else Color(0xFFB44E2B),
        fontSize = 11.sp,
        fontWeight = FontWeight.ExtraBold,
        lineHeight = 15.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
