/*
 * Shows the temple worship dialog from a read-only TempleWorshipDialogState and reports what the
 * user wants only through the onDismiss and onWorship callbacks. The caller owns every state
 * change and recomposes the dialog with new state. The layout runs top to bottom: a title row, a
 * statue card with a streak badge, a reward summary and an action row. worshipedToday decides
 * which reward step is highlighted, whether today's rewards are listed and which action button
 * appears. Every dismiss path checks ui.submitting first, so the dialog stays open while that flag
 * is set.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipDialogState

import org.jetbrains.compose.resources.painterResource

/**
 * Stateless entry point: apart from the scroll state it remembers nothing, so calling it again
 * with a new ui value is the only way to change what it shows. The three dismiss routes (back
 * press or outside tap, the close icon and the close button) share the same submitting guard and
 * should be kept consistent if one of them changes.
 */
@Composable
fun TempleWorshipDialog(
    ui: TempleWorshipDialogState,
    onDismiss: () -> Unit,
    onWorship: () -> Unit,
) {
    // Read from a composition local, so the dialog sizes itself to whatever viewport info an
    // ancestor provides.
    val viewport = LocalAdaptiveViewportInfo.current
    // Caps the content width at 94% of the frame width, e.g. an 800dp frame gives 752dp; when
    // frameWidth is null the cap falls back to a fixed 700dp.
    val dialogContentWidth = viewport.frameWidth?.times(0.94f) ?: 700.dp

    // usePlatformDefaultWidth is turned off so the platform's default dialog width does not
    // override the width rules set on the Surface below; back presses and outside taps are ignored
    // while submitting.
    Dialog(
        onDismissRequest = { if (!ui.submitting) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // BoxWithConstraints exposes maxHeight, which the Surface uses to cap its own height
        // relative to the space the dialog window offers.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Width is 92% of the available width but never more than dialogContentWidth, e.g.
            // with 900dp available and a 752dp cap the result is min(828, 752) = 752dp. Height
            // stops at 86% of maxHeight, and anything taller scrolls inside the Column.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.92f)
                    .widthIn(max = dialogContentWidth)
                    .heightIn(max = maxHeight * 0.86f),
                shape = RoundedCornerShape(24.dp),
                color = TempleWorshipPalette.surface,
                tonalElevation = 2.dp,
                shadowElevation = 12.dp,
                border = BorderStroke(1.dp, TempleWorshipPalette.goldOutline),
            ) {
                // Modifier order matters here: the gradient comes before verticalScroll, so it
                // fills the visible area and stays put while the content scrolls. The padding
                // comes after, so it belongs to the scrolling content and moves with it.
                Column(
                    modifier = Modifier
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    TempleWorshipPalette.topSurface,
                                    TempleWorshipPalette.middleSurface,
                                    TempleWorshipPalette.bottomSurface,
                                )
                            )
                        )
                        .verticalScroll(rememberScrollState())
                        .padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // ── 标题行 + 关闭按钮 ──
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the title all the width the close button leaves, and
                        // the single line with an ellipsis keeps a long title from pushing the
                        // button out.
                        Text(
                            text = ui.title,
                            modifier = Modifier.weight(1f),
                            color = TempleWorshipPalette.primaryText,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // Same submitting guard as onDismissRequest, so a tap during submission
                        // does nothing.
                        DialogCloseButton(
                            onClick = { if (!ui.submitting) onDismiss() },
                        )
                    }

                    // ── 神像 + 连续徽章 ──
                    Card(
                        shape = RoundedCornerShape(20.dp),
                        colors = CardDefaults.cardColors(containerColor = TempleWorshipPalette.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
                        border = BorderStroke(1.dp, TempleWorshipPalette.goldOutline),
                    ) {
                        // The box has a fixed 170dp height with 12dp padding, so its content gets
                        // 146dp of height; size() respects incoming constraints, so the 150dp
                        // statue is held to that height. The streak badge is placed after the
                        // image so it draws on top, aligned to the top-left corner and shifted up
                        // and left by its offset into the padding.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(170.dp)
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(
                                            TempleWorshipPalette.statueStart,
                                            TempleWorshipPalette.statueEnd,
                                        )
                                    )
                                )
                                .padding(12.dp),
                        ) {
                            // Placeholder and error use the same local drawable, so a slow load
                            // and a failed load show the same image.
                            TownAsyncImage(
                                url = ui.statueImageUrl,
                                contentDescription = "灶王神像",
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .size(150.dp),
                                placeholder = painterResource(Res.drawable.placeholder_64),
                                error = painterResource(Res.drawable.placeholder_64),
                            )

                            // ── 左上角：连续徽章 ──
                            StreakBadge(
                                streakDays = ui.currentStreakDays,
                                worshipedToday = ui.worshipedToday,
                                modifier = Modifier
                                    .align(Alignment.TopStart)
                                    .offset(x = (-6).dp, y = (-4).dp)
                            )
                        }
                    }

                    // ── 奖励摘要：未祈福时标出今日待领档位，已祈福后标出明日档位并列出今日奖励 ──
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(TempleWorshipPalette.rewardSurface, RoundedCornerShape(18.dp))
                            .border(1.dp, TempleWorshipPalette.goldOutline.copy(alpha = 0.72f), RoundedCornerShape(18.dp))
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                    ) {
                        // Exactly one of the two step values below is non-null, chosen by
                        // worshipedToday; the other stays null so no row matches it.
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            // After worship, the next step is the one after the step just claimed,
                            // wrapping from 7 back to 1: lastRewardStep 3 gives 4, and 7 gives (7
                            // % 7) + 1 = 1.
                            val tomorrowRewardStep = if (ui.worshipedToday) (ui.lastRewardStep % 7) + 1 else null
                            // Before worship, the step to be claimed follows the current streak on
                            // a seven-step cycle: a streak of 0 gives 1, 6 gives 7, and 13 gives
                            // (13 % 7) + 1 = 7. A negative streak gives a value of 0 or less.
                            val pendingTodayRewardStep = if (!ui.worshipedToday) (ui.currentStreakDays % 7) + 1 else null
                            Text(
                                text = ui.rewardSectionTitle,
                                color = TempleWorshipPalette.primaryText,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // Each configured step becomes one row. claimedToday needs
                            // worshipedToday to be true and pendingToday needs it false (through
                            // the null above), so a row is never both.
                            ui.rewardSteps.forEach { step ->
                                val claimedToday = ui.worshipedToday && step.step == ui.lastRewardStep
                                // Comparing the nullable Int with the step number gives false
                                // whenever pendingTodayRewardStep is null.
                                val pendingToday = pendingTodayRewardStep == step.step
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(
                                            when {
                                                // The claimed case is tested first and gets a
                                                // gold-tinted fill; unmarked rows get a transparent
                                                // fill and border, so every row keeps the same
                                                // padding and shape.
                                                claimedToday -> TempleWorshipPalette.claimedSurface
                                                pendingToday -> TempleWorshipPalette.pendingSurface
                                                else -> Color.Transparent
                                            },
                                            RoundedCornerShape(10.dp)
                                        )
                                        .border(
                                            width = 1.dp,
                                            color = when {
                                                // The border mirrors the fill choice: gold for the
                                                // claimed step, faint vermilion for the pending
                                                // step.
                                                claimedToday -> TempleWorshipPalette.incenseGold.copy(alpha = 0.42f)
                                                pendingToday -> TempleWorshipPalette.vermilion.copy(alpha = 0.24f)
                                                else -> Color.Transparent
                                            },
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .padding(horizontal = 6.dp, vertical = 3.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The step number and its label share one text that takes
                                    // whatever width the trailing chips leave; with no maxLines
                                    // set it wraps rather than truncating.
                                    Text(
                                        text = "${step.step}天：${step.label}",
                                        modifier = Modifier.weight(1f),
                                        color = TempleWorshipPalette.bodyText,
                                        fontSize = 12.5.sp,
                                        lineHeight = 18.sp,
                                    )
                                    // The pending chip appears only on the step that today's
                                    // worship would claim, with a spacer separating it from the
                                    // text.
                                    if (pendingToday) {
                                        Spacer(modifier = Modifier.width(6.dp))
                                        // A fixed 18dp height keeps the chip level with the row
                                        // text; its horizontal padding lets the width follow the
                                        // text.
                                        Box(
                                            modifier = Modifier
                                                .height(18.dp)
                                                .background(
                                                    TempleWorshipPalette.vermilionSoft,
                                                    RoundedCornerShape(5.dp)
                                                )
                                                .padding(horizontal = 6.dp),
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            Text(
                                                text = "今日未祈福",
                                                color = TempleWorshipPalette.vermilion,
                                                fontSize = 9.5.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                lineHeight = 11.sp,
                                            )
                                        }
                                    }
                                    // tomorrowRewardStep is null before worship, so this chip
                                    // appears only after worship, on the step that follows the one
                                    // claimed. Unlike the pending chip it has no spacer and uses a
                                    // 32dp minimum width instead of padding.
                                    if (step.step == tomorrowRewardStep) {
                                        Box(
                                            modifier = Modifier
                                                .widthIn(min = 32.dp)
                                                .height(18.dp)
                                                .background(
                                                    TempleWorshipPalette.jadeSoft,
                                                    RoundedCornerShape(5.dp)
                                                ),
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            Text(
                                                text = "明日",
                                                color = TempleWorshipPalette.jade,
                                                fontSize = 9.5.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                lineHeight = 11.sp,
                                            )
                                        }
                                    }
                                }
                            }
                            // Today's rewards are listed only after worship and only when the list
                            // is non-empty, so an empty list shows no heading.
                            if (ui.worshipedToday && ui.todayRewards.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(2.dp))
                                Text(
                                    text = "今日奖励",
                                    color = TempleWorshipPalette.jade,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    // One row per reward, in list order.
                                    ui.todayRewards.forEach { reward ->
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                        ) {
                                            // size(30dp) fixes the slot the Row allots, then
                                            // requiredSize(34dp) measures the image at 34dp
                                            // regardless. The image is drawn centred over the slot
                                            // and spills 2dp past each edge without changing the
                                            // row layout.
                                            TownAsyncImage(
                                                url = reward.imageUrl,
                                                contentDescription = reward.rewardName,
                                                modifier = Modifier
                                                    .size(30.dp)
                                                    .requiredSize(34.dp),
                                                placeholder = painterResource(Res.drawable.placeholder_64),
                                                error = painterResource(Res.drawable.placeholder_64),
                                            )
                                            // Gap between the icon slot and the name; because of
                                            // the 2dp overflow, the visible gap is about 8dp.
                                            Spacer(modifier = Modifier.size(10.dp))
                                            // Name and quantity share the remaining width and are
                                            // cut to one line with an ellipsis, e.g. a name "Tea"
                                            // with quantity 3 reads "Tea ×3".
                                            Text(
                                                text = "${reward.rewardName} ×${reward.quantity}",
                                                modifier = Modifier.weight(1f),
                                                color = TempleWorshipPalette.bodyText,
                                                fontSize = 12.5.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis,
                                            )
                                            Spacer(modifier = Modifier.width(8.dp))
                                            // A blank reason, including one that is only
                                            // whitespace, is shown as the fixed text "已入柜" in
                                            // jade. Any other reason is shown as it is in
                                            // vermilion, right-aligned, up to 170dp wide and two
                                            // lines.
                                            Text(
                                                text = reward.reason.ifBlank { "已入柜" },
                                                color = if (reward.reason.isBlank()) TempleWorshipPalette.jade else TempleWorshipPalette.vermilion,
                                                fontSize = 11.sp,
                                                lineHeight = 14.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                textAlign = TextAlign.End,
                                                modifier = Modifier.widthIn(max = 170.dp),
                                                maxLines = 2,
                                                overflow = TextOverflow.Ellipsis,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // ── 操作按钮：关闭 + 祈福（已祈福时为不可点的完成状态） ──
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // The bottom close button uses the same submitting guard as the other
                        // dismiss paths.
                        OutlinedButton(
                            onClick = { if (!ui.submitting) onDismiss() },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = TempleWorshipPalette.surface,
                                contentColor = TempleWorshipPalette.primaryText,
                            ),
                            border = BorderStroke(1.dp, TempleWorshipPalette.goldOutline),
                            contentPadding = PaddingValues(vertical = 10.dp),
                        ) {
                            Text(text = "关闭")
                        }
                        // Before worship the active worship button is shown; after worship a
                        // disabled button takes its place, so the row always holds two
                        // equal-weight buttons.
                        if (!ui.worshipedToday) {
                            // Calls onWorship directly; this dialog does not itself change
                            // submitting or worshipedToday.
                            Button(
                                onClick = onWorship,
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(14.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = TempleWorshipPalette.vermilion,
                                    contentColor = Color.White,
                                ),
                                contentPadding = PaddingValues(vertical = 10.dp),
                            ) {
                                Text(text = "祈福")
                            }
                        } else {
                            // With enabled = false, Material3 draws the disabled colors, so the
                            // disabled container and content colors set here decide its look, and
                            // the empty onClick is never reached.
                            Button(
                                onClick = {},
                                modifier = Modifier.weight(1f),
                                enabled = false,
                                shape = RoundedCornerShape(14.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = TempleWorshipPalette.jadeSoft,
                                    contentColor = Color.White,
                                    disabledContainerColor = TempleWorshipPalette.jadeSoft,
                                    disabledContentColor = TempleWorshipPalette.jade.copy(alpha = 0.72f),
                                ),
                                contentPadding = PaddingValues(vertical = 10.dp),
                            ) {
                                Text(text = "今日已祈福")
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders the streak count as a small pill; worshipedToday picks both its label wording and its
 * accent color.
 */
@Composable
private fun StreakBadge(
    streakDays: Int,
    worshipedToday: Boolean,
    modifier: Modifier = Modifier,
) {
    // Negative counts are shown as 0, e.g. -2 becomes 0.
    val safeDays = streakDays.coerceAtLeast(0)
    // Jade marks today as done and vermilion marks it as still open; the same color also tints the
    // border at 32% alpha.
    val accentColor = if (worshipedToday) TempleWorshipPalette.jade else TempleWorshipPalette.vermilion
    // Both labels show the same clamped count; only the wording changes after worship.
    val label = if (worshipedToday) "已祈福 $safeDays 天" else "连续 $safeDays 天"

    Box(
        modifier = modifier
            .background(TempleWorshipPalette.badgeSurface, RoundedCornerShape(6.dp))
            .border(1.dp, accentColor.copy(alpha = 0.32f), RoundedCornerShape(6.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
    ) {
        // One line with Clip, so text that does not fit is cut off without an ellipsis.
        Text(
            text = label,
            color = accentColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
            overflow = TextOverflow.Clip,
        )
    }
}
