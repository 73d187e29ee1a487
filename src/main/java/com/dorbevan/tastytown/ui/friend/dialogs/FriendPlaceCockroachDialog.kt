/*
 * Shows a full-window modal that asks the player to confirm sending a cockroach to one seat in a
 * friend's restaurant. It is built as a dimming overlay with a centered card on top. The card's
 * text comes entirely from FriendPlaceCockroachDialogUi. The four ways to close it are the
 * window's dismiss request, a tap on the overlay, the close button and the cancel button. All four
 * call onDismiss, and each is disabled while ui.submitting is true. The confirm button calls
 * onConfirm and is disabled at the same time, and its label switches to an in-progress text.
 */
package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_cockroach
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.friend.state.FriendPlaceCockroachDialogUi
import org.jetbrains.compose.resources.painterResource

/**
 * A RowScope lambda, so it can be passed straight into a Button's content slot; it renders a
 * single semibold label.
 */
internal val retrieveBoxLabel: @Composable RowScope.() -> Unit = {
    Text(text = "先收回盒子", fontWeight = FontWeight.SemiBold)
}

/**
 * Confirm does not close the dialog by itself, so whether it stays open after onConfirm is up to
 * the caller. While ui.submitting is true, every path that calls onDismiss or onConfirm is
 * switched off.
 */
@Composable
fun FriendPlaceCockroachDialog(
    ui: FriendPlaceCockroachDialogUi,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Remembered so the same source survives recomposition; together with indication = null on the
    // overlay, taps there show no ripple.
    val overlayInteractionSource = remember { MutableInteractionSource() }
    // A separate source for the card's click sink, also without a ripple, so card taps never show
    // feedback on the overlay.
    val contentInteractionSource = remember { MutableInteractionSource() }
    // One shape is shared by the card Surface's shadow, the Column's clip and its border, so the
    // shadow, gradient and outline all follow the same 22dp corners.
    val shape = RoundedCornerShape(22.dp)
    // Back presses and outside touches are ignored while submitting. usePlatformDefaultWidth =
    // false removes the platform's width limit, so the fillMaxSize overlay can span the whole
    // window.
    Dialog(
        onDismissRequest = { if (!ui.submitting) onDismiss() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // A transparent Surface fills the window, so the only dimming comes from the overlay's own
        // background color.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent
        ) {
            // Children are stacked in order, overlay first and card second, so the card is drawn
            // on top and gets taps inside its bounds first.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // 遮罩层占满 Dialog 根区域，点击遮罩关闭弹窗
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x7A2A1F14))
                        .clickable(
                            interactionSource = overlayInteractionSource,
                            indication = null,
                            enabled = !ui.submitting
                        ) {
                            // Reached only when the overlay is enabled, that is, when
                            // ui.submitting is false.
                            onDismiss()
                        }
                )

                // 弹窗内容层：拦截内容区域的点击，不落到遮罩上
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 380.dp)
                        .padding(horizontal = 20.dp, vertical = 24.dp)
                        .clickable(
                            interactionSource = contentInteractionSource,
                            indication = null
                        ) { },
                    shape = shape,
                    color = Color.Transparent,
                    shadowElevation = 8.dp
                ) {
        // The clip comes before the background so the gradient gets rounded corners. The border is
        // drawn over it with the same shape, and the padding comes last so it only spaces the
        // inner content.
        Column(
            modifier = Modifier
                .clip(shape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFFFFFCF2),
                            Color(0xFFFFE9C8),
                            Color(0xFFFFF7EA)
                        )
                    )
                )
                .border(1.dp, Color(0xFFD9A967), shape)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The header row holds the icon tile, the title column and the close button, aligned
            // to the top so a taller column doesn't push the icon down.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Padding of 7dp inside the 48dp tile leaves 48 − 2×7 = 34dp for the cockroach
                // image, which fills that area.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color(0xFFFFD39A))
                        .border(1.dp, Color(0xFFB7793A), RoundedCornerShape(14.dp))
                        .padding(7.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(Res.drawable.ui_cockroach),
                        contentDescription = "蟑螂",
                        modifier = Modifier.fillMaxSize()
                    )
                }

                // weight(1f) gives this column whatever width is left after the 48dp icon, the
                // close button and two 10dp gaps. Long names ellipsize here instead of pushing the
                // close button out of the row.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text(
                        text = "派遣小强侦察队",
                        style = MaterialTheme.typography.titleMedium,
                        color = Color(0xFF4B2D18),
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Builds the location line; for example restaurantName "A", floorNo 2 and
                    // seatNo 5 give "A · 2楼5号座", cut to one line with an ellipsis.
                    Text(
                        text = "${ui.restaurantName} · ${ui.floorNo}楼${ui.seatNo}号座",
                        fontSize = 12.sp,
                        color = Color(0xFF8A6746),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // Uses the same onDismiss as the other close paths and shares their submitting
                // guard.
                DialogCloseButton(
                    onClick = onDismiss,
                    enabled = !ui.submitting
                )
            }

            // ui.dailyLimit is put into the rule text, so the number shown always matches the UI
            // state.
            Text(
                text = "这位小强会占座，直到被清理。自己投放的蟑螂，24小时后才能自行清理。同一家好友餐厅每天最多安排${ui.dailyLimit}次，确认派它上桌侦察吗？",
                fontSize = 14.sp,
                lineHeight = 21.sp,
                color = Color(0xFF4E301B),
                fontWeight = FontWeight.SemiBold
            )

            // Both buttons have weight(1f), so each takes half of the row width that remains after
            // the 10dp gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Cancel just calls onDismiss and is locked during submission like the other close
                // paths.
                OutlinedButton(
                    modifier = Modifier.weight(1f),
                    onClick = onDismiss,
                    enabled = !ui.submitting,
                    shape = RoundedCornerShape(14.dp),
                    border = BorderStroke(1.dp, Color(0xFFC5955E)),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFF6B4D34))
                ) {
                    Text("取消")
                }

                // While submitting, the disabled container and content colors are used, since
                // enabled is false at exactly the moments the label below changes.
                Button(
                    modifier = Modifier.weight(1f),
                    onClick = onConfirm,
                    enabled = !ui.submitting,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFB56B33),
                        contentColor = Color.White,
                        disabledContainerColor = Color(0xFFD7B48E),
                        disabledContentColor = Color(0xFFFFF7EA)
                    )
                ) {
                    // The in-progress label only ever appears together with the disabled colors,
                    // because both depend on ui.submitting.
                    Text(if (ui.submitting) "投放中..." else "放它上桌", fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }
            }
        }
    }
}
