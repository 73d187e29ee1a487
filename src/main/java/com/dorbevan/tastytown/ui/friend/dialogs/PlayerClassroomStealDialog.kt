/*
 * Shows a modal confirmation card for a course action that costs energy. Everything on screen
 * comes from one PlayerClassroomStealDialogUi snapshot plus dismiss, confirm and energy-supplement
 * callbacks. The public composable derives the confirm label and enabled state from the submitting
 * flag and an energy comparison, then lays out a header, a course summary, a message, an optional
 * hint and two buttons. StealRequirementLine repeats the same energy comparison and uses
 * StealSupplementButton, shown only when energy is short, and StealRequirementStatus. Blank text
 * fields fall back to built-in defaults, and the only local state is interaction and scroll state.
 */
package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.friend.state.PlayerClassroomStealDialogUi

/**
 * The dialog never hides itself: it only calls onDismiss on a tap or dismiss request. While
 * ui.submitting is true, every dismissal path (outside request, overlay tap, close button, cancel
 * button) is blocked and confirm is disabled, so the ui object alone decides when the dialog can
 * close.
 */
@Composable
fun PlayerClassroomStealDialog(
    ui: PlayerClassroomStealDialogUi,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onSupplementEnergy: () -> Unit,
) {
    // The overlay and the card each get their own remembered source, so they survive
    // recomposition; both are used with a null indication, so neither tap draws a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val cardInteractionSource = remember { MutableInteractionSource() }

    val dialogShape = RoundedCornerShape(22.dp)
    // Priority order matters: submitting wins over the energy check, which wins over the caller's
    // text. For example, with submitting true and energy 3 against a cost of 5, the submitting
    // label shows, not the insufficient-energy one.
    val confirmText = when {
        ui.submitting -> "提交中..."
        ui.currentEnergy < ui.energyCost -> "体力不足"
        ui.confirmText.isNotBlank() -> ui.confirmText
        else -> "确认"
    }
    // All three conditions must hold. With confirmEnabled true and a cost of 5, energy 5 enables
    // the button because the check is >=, while energy 4 disables it and the label above switches
    // to the insufficient text. If ui.confirmEnabled is false with enough energy, the button is
    // disabled but still shows the caller's or default label.
    val confirmEnabled = ui.confirmEnabled &&
        ui.currentEnergy >= ui.energyCost &&
        !ui.submitting

    Dialog(
        onDismissRequest = {
            if (!ui.submitting) {
                onDismiss()
            }
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent,
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // Drawn before the card, so it sits underneath it; tapping any area outside the
                // card dismisses, unless submitting.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x8A10232E))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            enabled = !ui.submitting,
                            onClick = onDismiss,
                        ),
                )

                // Width is resolved in chain order: full width, capped at 440dp, then 18dp padding
                // on each side inside that cap. On a wide screen the visible card is therefore at
                // most 404dp wide.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 440.dp)
                        .padding(horizontal = 18.dp, vertical = 24.dp)
                        // Swallows taps so they don't reach the dismissing overlay behind the card.
                        .clickable(
                            interactionSource = cardInteractionSource,
                            indication = null,
                            onClick = {},
                        ),
                    shape = dialogShape,
                    color = Color.Transparent,
                    shadowElevation = 9.dp,
                ) {
                    // The Surface is transparent, so the gradient and border are drawn here,
                    // clipped to the same rounded shape. verticalScroll comes after the padding,
                    // so tall content scrolls inside the card instead of overflowing the screen.
                    Column(
                        modifier = Modifier
                            .clip(dialogShape)
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        Color(0xFFF8FCFA),
                                        Color(0xFFE6F5F1),
                                        Color(0xFFF9FBF8),
                                    ),
                                ),
                            )
                            .border(1.dp, Color(0xFF9AC7BF), dialogShape)
                            .padding(horizontal = 14.dp, vertical = 12.dp)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top,
                        ) {
                            Column(
                                modifier = Modifier.weight(1f),
                            ) {
                                Text(
                                    text = ui.title.ifBlank { "偷师盗艺" },
                                    color = Color(0xFF173B45),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                            }

                            // Disabled while submitting, matching the other dismissal paths.
                            DialogCloseButton(
                                enabled = !ui.submitting,
                                onClick = onDismiss,
                            )
                        }

                        // Course summary strip: an icon on the left, with name, energy requirement
                        // and success rate stacked in the weighted column.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color(0xFFEAF8F3))
                                .border(1.dp, Color(0xFFB3D5CE), RoundedCornerShape(16.dp))
                                .padding(horizontal = 11.dp, vertical = 9.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            PlayerClassroomDishIcon(
                                iconUrl = ui.iconUrl,
                                courseName = ui.courseName,
                            )

                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(3.dp),
                            ) {
                                // Builds the name followed by the level in parentheses. A blank
                                // name uses the default course name, and the level is appended
                                // as-is, so a courseLevel of 3 shows "(3级)". The text is kept to
                                // one line with an ellipsis.
                                Text(
                                    text = buildString {
                                        append(ui.courseName.ifBlank { "玩家特色菜课程" })
                                        append("(")
                                        append(ui.courseLevel)
                                        append("级)")
                                    },
                                    color = Color(0xFF173B45),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    lineHeight = 17.sp,
                                )

                                // Whether the supplement button appears is decided inside the
                                // requirement line from the raw energy values, not from
                                // ui.supplementEnergyVisible.
                                StealRequirementLine(
                                    energyCost = ui.energyCost,
                                    currentEnergy = ui.currentEnergy,
                                    supplementText = "补充",
                                    onSupplementEnergy = onSupplementEnergy,
                                )

                                // The rate is clamped for display only: 130 shows as 100% and -5
                                // shows as 0%.
                                Text(
                                    text = "成功率: ${ui.successRatePercent.coerceIn(0, 100)}%",
                                    color = Color(0xFF24545A),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 16.sp,
                                )
                            }
                        }

                        Text(
                            text = ui.message.ifBlank { "确认偷师盗艺么？" },
                            color = Color(0xFF173B45),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 22.sp,
                        )

                        // The hint is omitted when blank. supplementEnergyVisible only switches
                        // the hint between warm and cool colors here; it does not control the
                        // supplement button.
                        if (ui.hintText.isNotBlank()) {
                            Text(
                                text = ui.hintText,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(13.dp))
                                    .background(
                                        if (ui.supplementEnergyVisible) Color(0xFFFFE2D1) else Color(0xFFDDF1EE),
                                    )
                                    .border(
                                        width = 1.dp,
                                        color = if (ui.supplementEnergyVisible) Color(0xFFE5AE8C) else Color(0xFFA8CBC5),
                                        shape = RoundedCornerShape(13.dp),
                                    )
                                    .padding(horizontal = 10.dp, vertical = 7.dp),
                                color = if (ui.supplementEnergyVisible) Color(0xFF9A4C2A) else Color(0xFF315B64),
                                fontSize = 12.sp,
                                lineHeight = 17.sp,
                            )
                        }

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Cancel calls the same onDismiss as the close button and the overlay,
                            // so the caller cannot tell these three dismissals apart.
                            OutlinedButton(
                                onClick = onDismiss,
                                modifier = Modifier.weight(1f),
                                enabled = !ui.submitting,
                                shape = RoundedCornerShape(14.dp),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    containerColor = Color(0xFFF8FCFA),
                                    contentColor = Color(0xFF315B64),
                                ),
                                border = BorderStroke(1.dp, Color(0xFF96BBB5)),
                            ) {
                                Text(
                                    text = ui.cancelText.ifBlank { "取消" },
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }

                            // The disabled colors apply whenever confirmEnabled is false,
                            // including the whole time submitting is true.
                            Button(
                                onClick = onConfirm,
                                modifier = Modifier.weight(1f),
                                enabled = confirmEnabled,
                                shape = RoundedCornerShape(14.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFF70D2C8),
                                    contentColor = Color(0xFF083237),
                                    disabledContainerColor = Color(0xFFD2E3E0),
                                    disabledContentColor = Color(0xFF718A88),
                                ),
                            ) {
                                Text(
                                    text = confirmText,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                            }
                        }

                        // Adds 2dp on top of the column's 9dp spacing below the buttons.
                        Spacer(Modifier.height(2.dp))
                    }
                }
            }
        }
    }
}

/**
 * Lays out a fixed label, then a weighted middle row holding the energy text and the optional
 * supplement button, then the satisfied/unsatisfied status at the end.
 */
@Composable
private fun StealRequirementLine(
    energyCost: Long,
    currentEnergy: Long,
    supplementText: String,
    onSupplementEnergy: () -> Unit,
) {
    // Uses the same >= rule as the parent's confirm logic, so equal values count as met and the
    // status always agrees with the confirm button's energy check.
    val meetRequirement = currentEnergy >= energyCost

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "需要:",
            color = Color(0xFF24545A),
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 16.sp,
        )

        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Negative values are clamped to 0 only for display, while meetRequirement uses the
            // raw values. With a cost of -2 and energy of -5, the text shows 0 for both, yet -5 <
            // -2, so the supplement button and the unsatisfied status still appear.
            Text(
                text = "体力${energyCost.coerceAtLeast(0L)}(${currentEnergy.coerceAtLeast(0L)})",
                color = Color(0xFF173B45),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 16.sp,
            )

            // Only offered when energy is short; once energy reaches the cost on a later
            // recomposition, the button disappears.
            if (!meetRequirement) {
                StealSupplementButton(
                    text = supplementText.ifBlank { "补充" },
                    onClick = onSupplementEnergy,
                )
            }
        }

        StealRequirementStatus(
            satisfied = meetRequirement,
        )
    }
}

/**
 * A Text made clickable rather than a Material button. Clickable sits after clip and border, so
 * its ripple stays inside the rounded shape; it sits before the padding, so the touch area
 * includes the padded space around the text.
 */
@Composable
private fun StealSupplementButton(
    text: String,
    onClick: () -> Unit,
) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(7.dp))
            .background(Color(0xFFFFE0BE))
            .border(
                width = 1.dp,
                color = Color(0xFFD7A36A),
                shape = RoundedCornerShape(7.dp),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = Color(0xFF2B4F58),
        fontSize = 11.sp,
        fontWeight = FontWeight.ExtraBold,
        lineHeight = 14.sp,
    )
}

/**
 * The label and its color both switch on the same flag: an unmet requirement gets the warmer text
 * color.
 */
@Composable
private fun StealRequirementStatus(
    satisfied: Boolean,
) {
    Text(
        text = if (satisfied) "满足" else "不满足",
        color = if (satisfied) Color(0xFF24545A) else Color(0xFFB44E2B),
        fontSize = 11.sp,
        fontWeight = FontWeight.ExtraBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        lineHeight = 15.sp,
    )
}
