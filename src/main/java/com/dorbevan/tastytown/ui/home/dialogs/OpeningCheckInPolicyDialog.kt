/*
 * Renders the daily opening check-in dialog, where the player either picks one policy from the
 * supplied list or, when a policy code is passed in, views that policy read-only.
 * OpeningCheckInPolicyDialog derives a locked flag from a non-blank selectedPolicyCode and keeps a
 * local draft code. It hands both down to the header, to one OpeningPolicyCard per policy and to
 * the footer. Card taps only change the draft: onConfirm fires solely from the footer button, with
 * the code of the matched policy. Every close path, including the back or outside dismiss, the
 * close button and the footer links, calls onDismiss.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInEnergyRewardUi
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInPolicyUi
import org.jetbrains.compose.resources.painterResource

/**
 * A blank selectedPolicyCode means nothing has been chosen yet, and the dialog is selectable. Any
 * non-blank code puts the whole dialog into view-only mode, even a code that matches none of the
 * policies. settledEnergyReward is optional, and null simply hides the summary block.
 */
@Composable
fun OpeningCheckInPolicyDialog(
    policies: List<OpeningCheckInPolicyUi>,
    selectedPolicyCode: String,
    settledEnergyReward: OpeningCheckInEnergyRewardUi?,
    onDismiss: () -> Unit,
    onConfirm: (policyCode: String) -> Unit,
) {
    // This single flag drives every locked or unlocked branch below. In locked mode the cards stop
    // reacting to taps, unselected cards are dimmed, the footer button only dismisses, and the
    // later link is hidden.
    val selectionLocked = selectedPolicyCode.isNotBlank()
    // The draft is keyed on both inputs, so a new policy list or a new selected code from the
    // caller discards any local pick and reseeds it. When unlocked, it starts blank, so no card is
    // highlighted until the player taps one.
    var draftPolicyCode by remember(policies, selectedPolicyCode) {
        mutableStateOf(selectedPolicyCode)
    }
    // Null when the draft is blank or matches no policy code, which keeps the footer button
    // disabled in unlocked mode. If codes repeat, the first match is confirmed, although every
    // card with that code renders as selected.
    val selectedPolicy = policies.firstOrNull { it.policyCode == draftPolicyCode }

    // Turning off the platform default width lets the 18dp side padding and the 420dp cap below
    // decide the dialog width instead.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // BoxWithConstraints is used to read maxHeight, the room the dialog window offers, for the
        // height cap on the Surface.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Capped at 88% of the available height; for example, with 800dp available the panel
            // grows to at most 704dp, and any extra content scrolls.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 420.dp)
                    .heightIn(max = maxHeight * 0.88f),
                shape = RoundedCornerShape(28.dp),
                color = Color(0xFFFFF8EA),
                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFD8AD70)),
                tonalElevation = 4.dp,
                shadowElevation = 12.dp,
            ) {
                Column(
                    modifier = Modifier.background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFFFFE5AE),
                                Color(0xFFFFF6DF),
                                Color(0xFFFFFBF3),
                            ),
                        ),
                    ),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    OpeningCheckInHeader(
                        selectionLocked = selectionLocked,
                        onDismiss = onDismiss,
                    )

                    // weight with fill = false lets this scrolling middle section shrink to its
                    // content when there are few cards. It is also capped to the space left after
                    // the header and footer, so those two stay visible while the cards scroll.
                    // Without the weight, the scroll column would push the footer out of the
                    // height-capped panel.
                    Column(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        // 有元气回流结算时，先在候选方针上方展示摘要。
                        if (settledEnergyReward != null) OpeningEnergyRewardSummary(settledEnergyReward)
                        // Tapping a card only rewrites the draft code; the card itself disables
                        // the tap when selectionLocked is true.
                        policies.forEach { policy ->
                            OpeningPolicyCard(
                                policy = policy,
                                selected = policy.policyCode == draftPolicyCode,
                                selectionLocked = selectionLocked,
                                onClick = { draftPolicyCode = policy.policyCode },
                            )
                        }
                    }

                    // Remembered per selectedPolicy and onConfirm, so the footer gets a stable
                    // lambda until the matched policy or the callback changes.
                    val onConfirmClick = remember(selectedPolicy, onConfirm) {
                        {
                            // With no matched policy, let is skipped and onConfirm is not called.
                            // The trailing Unit makes the lambda's type () -> Unit rather than
                            // Unit?.
                            selectedPolicy?.policyCode?.let(onConfirm)
                            Unit
                        }
                    }
                    // The footer receives the already-resolved policy, not the draft code, so its
                    // label and enabled state follow the same lookup that confirmation uses.
                    OpeningCheckInFooter(
                        selectedPolicy = selectedPolicy,
                        selectionLocked = selectionLocked,
                        onDismiss = onDismiss,
                        onConfirm = onConfirmClick,
                    )
                }
            }
        }
    }
}

/**
 * A gradient title bar with a fixed 50dp rounded tile, the title and close button, and a subtitle
 * chosen by the lock state.
 */
@Composable
private fun OpeningCheckInHeader(
    selectionLocked: Boolean,
    onDismiss: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xFFF4BF62),
                        Color(0xFFFFD98D),
                        Color(0xFFF2B85A),
                    ),
                ),
            )
            .padding(start = 16.dp, end = 12.dp, top = 14.dp, bottom = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Surface(
            modifier = Modifier.size(50.dp),
            shape = RoundedCornerShape(16.dp),
            color = Color(0xFFFFF4D5),
            border = androidx.compose.foundation.BorderStroke(
                1.dp,
                Color(0xFFB96D2E).copy(alpha = 0.45f),
            ),
            shadowElevation = 3.dp,
        ) {
        }
        Spacer(Modifier.width(11.dp))
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = "开张签到",
                    color = Color(0xFF633817),
                    fontSize = 21.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                // The weighted spacer pushes the close button to the right edge of the row,
                // whatever the title width.
                Spacer(Modifier.weight(1f))
                DialogCloseButton(
                    onClick = onDismiss,
                )
            }
            Spacer(Modifier.height(3.dp))
            // The subtitle is the header's only lock-dependent element: one text for view-only
            // mode, another for picking.
            Text(
                text = if (selectionLocked) "今日方针已经确定，来看看它将如何生效"
                else "选定今日方向，让小镇经营更有章法",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF805331),
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * One tappable policy row: icon, name with category badge, effect text, description, and a round
 * marker on the right. Everything visual depends on the selected and selectionLocked flags passed
 * in; the card holds no state of its own beyond its color animations.
 */
@Composable
private fun OpeningPolicyCard(
    policy: OpeningCheckInPolicyUi,
    selected: Boolean,
    selectionLocked: Boolean,
    onClick: () -> Unit,
) {
    // Colors are chosen per policy code as accent, selected background and icon background, in
    // that order. Unknown codes fall back to the same palette as ENERGY_RECOVERY, so a new server
    // code still renders, just without its own colors.
    val palette = when (policy.policyCode) {
        "NEIGHBORLY_FORTUNE" -> OpeningPolicyPalette(
            Color(0xFF4D7599),
            Color(0xFFDDEBF5),
            Color(0xFFEDF5FA),
        )
        "WEALTH_ABUNDANCE" -> OpeningPolicyPalette(
            Color(0xFFC27A16),
            Color(0xFFFFE8A8),
            Color(0xFFFFF5D5),
        )
        "DOUBLE_EFFICIENCY" -> OpeningPolicyPalette(
            Color(0xFF7C5B96),
            Color(0xFFEADFF2),
            Color(0xFFF4EDF8),
        )
        "OIL_SAVING" -> OpeningPolicyPalette(
            Color(0xFF8A7628),
            Color(0xFFF2E8B8),
            Color(0xFFFAF4D7),
        )
        "CULINARY_MASTERY" -> OpeningPolicyPalette(
            Color(0xFFB75C37),
            Color(0xFFFFDDCB),
            Color(0xFFFFEEE5),
        )
        "ENERGY_RECOVERY" -> OpeningPolicyPalette(
            Color(0xFF43826B),
            Color(0xFFDDF1E7),
            Color(0xFFEAF7F1),
        )
        else -> OpeningPolicyPalette(
            Color(0xFF43826B),
            Color(0xFFDDF1E7),
            Color(0xFFEAF7F1),
        )
    }
    // Both colors animate over 160 ms when the selection moves, so the old and new cards
    // cross-fade rather than snapping.
    val containerColor by animateColorAsState(
        targetValue = if (selected) palette.selectedBackground else Color(0xFFFFFDF8),
        animationSpec = tween(160),
        label = "opening-policy-container",
    )
    val borderColor by animateColorAsState(
        targetValue = if (selected) palette.accent else Color(0xFFE4D4BC),
        animationSpec = tween(160),
        label = "opening-policy-border",
    )

    // Modifier order matters here. alpha dims only unselected cards in locked mode (56% opacity).
    // clip comes before clickable so the ripple stays inside the 18dp rounded corners. clickable
    // is disabled while locked. The border also thickens from 1dp to 2dp when selected.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (selectionLocked && !selected) 0.56f else 1f)
            .clip(RoundedCornerShape(18.dp))
            .clickable(enabled = !selectionLocked, onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = containerColor,
        border = androidx.compose.foundation.BorderStroke(if (selected) 2.dp else 1.dp, borderColor),
        shadowElevation = if (selected) 5.dp else 1.dp,
    ) {
        Row(
            modifier = Modifier.padding(11.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Surface(
                modifier = Modifier.size(48.dp),
                shape = RoundedCornerShape(15.dp),
                color = palette.iconBackground,
                border = androidx.compose.foundation.BorderStroke(
                    1.dp,
                    palette.accent.copy(alpha = 0.28f),
                ),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // A blank iconUrl skips the network load and shows the bundled placeholder.
                    // Otherwise the async image shows that same placeholder while loading and on
                    // failure, so the 46dp slot is never empty.
                    if (policy.iconUrl.isBlank()) {
                        Image(
                            painter = painterResource(Res.drawable.placeholder_64),
                            contentDescription = policy.policyName,
                            modifier = Modifier.size(46.dp),
                            contentScale = ContentScale.Fit,
                        )
                    } else {
                        TownAsyncImage(
                            url = policy.iconUrl,
                            contentDescription = policy.policyName,
                            modifier = Modifier.size(46.dp),
                            contentScale = ContentScale.Fit,
                            placeholder = painterResource(Res.drawable.placeholder_64),
                            error = painterResource(Res.drawable.placeholder_64),
                        )
                    }
                }
            }
            Spacer(Modifier.width(11.dp))
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The badge shows the policy type's display name, tinted with the card's accent
                // color.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = policy.policyName,
                        color = Color(0xFF5D371D),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    Spacer(Modifier.width(7.dp))
                    PolicyCategoryBadge(
                        text = policy.policyType.displayName,
                        accent = palette.accent,
                    )
                }
                Text(
                    text = policy.effectText,
                    color = palette.accent,
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = policy.description,
                    color = Color(0xFF8A735F),
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                )
            }
            // The 34dp circle is a selection marker. It is filled with the accent color only when
            // selected, and outlined otherwise.
            Spacer(Modifier.width(8.dp))
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(if (selected) palette.accent else Color.Transparent)
                    .border(1.dp, if (selected) palette.accent else Color(0xFFD4BFA3), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // An unselected card shows an empty circle. A selected card shows one character in
                // locked mode and a different one while the choice can still change.
                Text(
                    text = if (!selected) "" else if (selectionLocked) "定" else "选",
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
    }
}

/**
 * A small pill label; its 999dp corner radius is clamped to half the box height, which gives fully
 * round ends at any text length.
 */
@Composable
private fun PolicyCategoryBadge(
    text: String,
    accent: Color,
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(accent.copy(alpha = 0.11f))
            .padding(horizontal = 7.dp, vertical = 2.dp),
    ) {
        Text(
            text = text,
            color = accent,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * The footer adapts to three states. In locked mode it shows an acknowledge button that calls
 * onDismiss. When unlocked with a matched policy, the button is enabled and calls onConfirm, with
 * the policy name in its label. When unlocked with no match, the button is greyed and inert.
 */
@Composable
private fun OpeningCheckInFooter(
    selectedPolicy: OpeningCheckInPolicyUi?,
    selectionLocked: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Locked mode always enables the button, even when the locked code matched no policy, because
    // there it only closes the dialog.
    val actionEnabled = selectionLocked || selectedPolicy != null
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFF1D4).copy(alpha = 0.72f))
            .padding(horizontal = 14.dp, vertical = 11.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The notice line picks one of two texts, for view-only mode or for selection mode.
        Text(
            text = if (selectionLocked) {
                "今日方针仅供查看 · 不可更换 · 次日 00:00 失效"
            } else {
                "全服今日候选一致 · 选定后不可更换 · 次日 00:00 失效"
            },
            color = Color(0xFF8A6747),
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(9.dp))
        // Three brushes follow the same three states as the label: grey when disabled, green when
        // locked, orange when a confirmable pick exists.
        val actionBrush = if (!actionEnabled) {
            Brush.horizontalGradient(listOf(Color(0xFFD4C6B5), Color(0xFFC8B8A5)))
        } else if (selectionLocked) {
            Brush.horizontalGradient(
                listOf(
                    Color(0xFF4D9278),
                    Color(0xFF6DB08F),
                    Color(0xFF43826B),
                ),
            )
        } else {
            Brush.horizontalGradient(
                listOf(
                    Color(0xFFE88C35),
                    Color(0xFFF2B84F),
                    Color(0xFFE47A2D),
                ),
            )
        }
        // The onClick target is chosen by lock state. While locked, tapping never reaches
        // onConfirm, so an already fixed policy cannot be re-submitted from here.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(42.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(actionBrush)
                .clickable(
                    enabled = actionEnabled,
                    onClick = if (selectionLocked) onDismiss else onConfirm,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The when branches check in the same order as actionEnabled, so the label always
            // agrees with whether the button can be tapped.
            Text(
                text = when {
                    selectionLocked -> "知道了"
                    // The selected policy's name is embedded in the label so the player sees
                    // exactly what will be confirmed.
                    selectedPolicy != null -> "选定「${selectedPolicy.policyName}」"
                    else -> "请先选择今日方针"
                },
                color = if (actionEnabled) Color.White else Color(0xFF7C6D5D),
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
        // The secondary text link appears only while a choice is still open, and closes the dialog
        // through onDismiss without confirming anything.
        if (!selectionLocked) {
            Spacer(Modifier.height(5.dp))
            Text(
                text = "稍后再选",
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onDismiss)
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * 开张签到面板中的"元气回流结算"摘要：业务日、已入仓数量，以及未入仓部分转换的金币。
 */
@Composable
private fun OpeningEnergyRewardSummary(reward: OpeningCheckInEnergyRewardUi) {
    // Placed first in the scrolling list, above the policy cards, and only when a settled reward
    // was passed in.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFFFFE8B6),
        border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFD8AD70)),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = "${reward.businessDate} 元气回流",
                color = Color(0xFF633817),
                fontWeight = FontWeight.Bold,
            )
            // The granted part is always written, even when grantedCards is 0. The conversion
            // clause is appended only for a positive convertedCards. For example, 3 granted with 0
            // converted shows just the granted text, while 3 granted and 2 converted into 40 gold
            // adds the clause with 2 and 40.
            Text(
                text = buildString {
                    append("已入仓${reward.goodsName}×${reward.grantedCards}")
                    if (reward.convertedCards > 0) {
                        append("，未入仓${reward.convertedCards}张已转${reward.convertedGold}金币")
                    }
                },
                color = Color(0xFF633817),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
