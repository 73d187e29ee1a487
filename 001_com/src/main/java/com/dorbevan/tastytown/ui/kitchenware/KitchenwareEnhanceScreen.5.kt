package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceAttrRowUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceCostUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceTimes
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceWalletUi

@Composable
private fun AttrRowFancy(a: EnhanceAttrRowUi) {
    // The same shape is used for background and border so the stroke follows the rounded fill.
    val rowShape = RoundedCornerShape(14.dp)
    Row(
        Modifier
            .fillMaxWidth()
            .background(KitchenwareEnhancePalette.rowBg, rowShape)
            .border(1.dp, KitchenwareEnhancePalette.rowStroke, rowShape)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            a.label,
            style = MaterialTheme.typography.bodyMedium,
            color = KitchenwareEnhancePalette.sub,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.width(8.dp))
        // The total is shown prominently, with its base and extra parts after it in a weaker
        // style. For example, total 15 with base 10 and extra 5 reads "15 (10+5)".
        Text(
            a.total.toString(),
            style = MaterialTheme.typography.bodyLarge,
            color = KitchenwareEnhancePalette.body,
            fontWeight = FontWeight.ExtraBold
        )
        Spacer(Modifier.width(8.dp))
        Text("(${a.base}+${a.extra})", style = MaterialTheme.typography.bodySmall, color = KitchenwareEnhancePalette.weak)
    }
}

@Composable
private fun TimesPickCard(
    selected: EnhanceTimes?,
    onSelect: (EnhanceTimes) -> Unit
) {
    EnhanceCard {
        Text("选择强化倍率", style = MaterialTheme.typography.titleSmall, color = KitchenwareEnhancePalette.body)
        // The random card is marked only when selected is null. Choosing it sends RANDOM_1_5_10.
        TimesOptionCard(
            title = "随机强化",
            subtitle = "随机使用 ×1 / ×5 / ×10 的费用区间，属性随机提升",
            selected = selected == null,
            recommend = false,
            onClick = { onSelect(EnhanceTimes.RANDOM_1_5_10) }
        )
        // The fixed cards are matched on the times value, not the enum constant, so any option
        // with times 1, 5 or 10 lights the matching card.
        TimesOptionCard(
            title = "×1",
            subtitle = "基础强化（不变更原功能）",
            selected = selected?.times == 1,
            recommend = false,
            onClick = { onSelect(EnhanceTimes.ONE) }
        )
        TimesOptionCard(
            title = "×5",
            subtitle = "推荐：收益/消耗更平衡",
            selected = selected?.times == 5,
            recommend = true,
            onClick = { onSelect(EnhanceTimes.FIVE) }
        )
        TimesOptionCard(
            title = "×10",
            subtitle = "高消耗高收益",
            selected = selected?.times == 10,
            recommend = false,
            onClick = { onSelect(EnhanceTimes.TEN) }
        )
    }
}

/**
 * One tappable option row. The whole Surface takes the click, and the radio button only shows the
 * state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TimesOptionCard(
    title: String,
    subtitle: String,
    selected: Boolean,
    recommend: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    // Both brushes are keyed on selected, so they are rebuilt only when the selection flips, not
    // on every recomposition.
    val bgBrush = remember(selected) {
        if (!selected) {
            Brush.verticalGradient(
                listOf(
                    KitchenwareEnhancePalette.optionBgTop,
                    KitchenwareEnhancePalette.optionBgBottom
                )
            )
        } else {
            Brush.verticalGradient(
                listOf(
                    KitchenwareEnhancePalette.selectBg.copy(alpha = 0.85f),
                    KitchenwareEnhancePalette.selectBg.copy(alpha = 0.55f)
                )
            )
        }
    }
    val borderBrush = remember(selected) {
        if (selected) Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.primaryStroke.copy(alpha = 0.95f),
                KitchenwareEnhancePalette.primary.copy(alpha = 0.65f)
            )
        )
        else Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.cardStrokeSoft.copy(alpha = 0.22f),
                KitchenwareEnhancePalette.cardStrokeSoft.copy(alpha = 0.12f)
            )
        )
    }
    // The Surface is transparent with no elevation, so the gradient Box below supplies the only
    // visible fill and border. The Surface adds the click handling and the shape.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        androidx.compose.foundation.layout.Box(
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(bgBrush, shape)
                .border(1.dp, borderBrush, shape)
        ) {
            androidx.compose.foundation.layout.Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is null and enabled is false, so taps on the radio are not consumed here
                // and fall through to the Surface onClick.
                androidx.compose.material3.RadioButton(
                    selected = selected,
                    onClick = null,
                    enabled = false,
                    colors = androidx.compose.material3.RadioButtonDefaults.colors(
                        selectedColor = KitchenwareEnhancePalette.primary,
                        unselectedColor = KitchenwareEnhancePalette.sub
                    )
                )
                androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                // Weight 1 makes the text column take the free width, which pushes the badge to
                // the right edge.
                androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                    Text(
                        title,
                        style = MaterialTheme.typography.bodyLarge,
                        color = KitchenwareEnhancePalette.body,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = KitchenwareEnhancePalette.sub
                    )
                }
                if (recommend) {
                    // The spacer is only added with the badge, so rows without it have no trailing
                    // gap.
                    androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                    val recShape = RoundedCornerShape(10.dp)
                    androidx.compose.foundation.layout.Box(
                        Modifier
                            .background(
                                KitchenwareEnhancePalette.recBg,
                                recShape
                            )
                            .border(1.dp, KitchenwareEnhancePalette.recStroke, recShape)
                            .padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text(
                            "推荐",
                            style = MaterialTheme.typography.labelSmall,
                            color = KitchenwareEnhancePalette.body,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun CostCardOnce(
    cost: EnhanceCostUi?,
    wallet: EnhanceWalletUi,
    gold: Long,
    onBuyChefSeal: () -> Unit
) {
    // With no cost computed yet, the card is not shown at all.
    cost ?: return
    EnhanceCard {
        Text("本次消耗", style = MaterialTheme.typography.titleSmall, color = KitchenwareEnhancePalette.body)
        // Seals and materials are checked against the wallet, while gold uses the separate gold
        // argument.
        CostLine("大厨印章", cost.chefSealNeed, have = wallet.chefSealHave)
        CostLine("原料", cost.matNeed, have = wallet.matHave)
        CostLine("金币", cost.goldNeed, have = gold)
    }
}

// One cost entry: what is held against what is needed, with the shortage marked.
@Composable
private fun CostLine(label: String, need: Long, have: Long) {
    // Holding more than needed gives 0, never a negative shortage. For example, need 30 and have
    // 12 show "12 / 30（缺18）" in the error colour, while have 50 shows "50 / 30" in the body
    // colour.
    val shortage = (need - have).coerceAtLeast(0)
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = KitchenwareEnhancePalette.sub)
        Text(
            text = if (shortage > 0) "$have / $need（缺${shortage}）" else "$have / $need",
            color = if (shortage > 0) KitchenwareEnhancePalette.err else KitchenwareEnhancePalette.body
        )
    }
}
