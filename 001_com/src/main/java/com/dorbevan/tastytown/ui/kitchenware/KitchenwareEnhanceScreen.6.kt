package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceCostUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceWalletUi

// Cost card and cost rows of the enhance screen.
@Composable
private fun CostCardBatch(
    cost: EnhanceCostUi?,
    wallet: EnhanceWalletUi,
    gold: Long,
    onBuyChefSeal: () -> Unit,
    onBuyPurifyRune: () -> Unit,
) {
    // Without a cost the whole card is left out rather than drawn empty.
    if (cost == null) return
    EnhanceCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("批量强化消耗", color = GourmetGoldDeep, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            // Gold need scales with the batch: 500 per cookware with batchCount 4 needs 2000,
            // checked against the whole balance.
            CostLine("金币", cost.goldPerCookware * cost.batchCount, gold, gold >= cost.goldPerCookware * cost.batchCount)
            // A null owned count means the wallet does not report this roll, so the row counts as
            // met and shows only the need, e.g. "食材卷轴x3". The silver, gold and 臻道淬核 rows follow
            // the same rule.
            CostLine("食材卷轴", cost.needGourmetRoll.toLong(), wallet.gourmetRoll?.toLong(), wallet.gourmetRoll == null || wallet.gourmetRoll >= cost.needGourmetRoll)
            CostLine("食材卷轴(银)", cost.needSilverRoll.toLong(), wallet.silverRoll?.toLong(), wallet.silverRoll == null || wallet.silverRoll >= cost.needSilverRoll)
            CostLine("食材卷轴(金)", cost.needGoldRoll.toLong(), wallet.goldRoll?.toLong(), wallet.goldRoll == null || wallet.goldRoll >= cost.needGoldRoll)
            // These two counts are never null, so the row always shows the owned amount and offers
            // a purchase when short.
            CostLineWithAction("厨魂印记", cost.needChefSeal, wallet.chefSeal, wallet.chefSeal >= cost.needChefSeal, onBuyChefSeal, "购买")
            CostLineWithAction("净化符文", cost.needPurifyRune, wallet.purifyRune, wallet.purifyRune >= cost.needPurifyRune, onBuyPurifyRune, "购买")
            CostLine("臻道淬核", cost.needZhendaoEssence.toLong(), wallet.zhendaoEssence?.toLong(), wallet.zhendaoEssence == null || wallet.zhendaoEssence >= cost.needZhendaoEssence)
            if (cost.usesZhendaoInfusion) {
                Text("该品阶将优先消耗臻道淬核。", color = KitchenwareEnhancePalette.danger, fontSize = 11.sp)
            }
        }
    }
}

@Composable
private fun CostLine(label: String, need: Long, have: Long?, ok: Boolean) {
    val shape = RoundedCornerShape(14.dp)
    // The gold row never shows the owned amount in its text.
    val compactLabel = if (have != null && label != "金币") "${label}x$need($have)" else "${label}x$need"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(KitchenwareEnhancePalette.rowBg, shape)
            .border(1.dp, KitchenwareEnhancePalette.rowStroke, shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(compactLabel, color = KitchenwareEnhancePalette.body, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
        // The weighted spacer pushes the status pill to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        StatusPill(
            text = if (ok) "满足" else "不足",
            bg = if (ok) KitchenwareEnhancePalette.ok.copy(alpha = 0.14f) else KitchenwareEnhancePalette.danger.copy(alpha = 0.14f),
            fg = if (ok) KitchenwareEnhancePalette.ok else KitchenwareEnhancePalette.danger,
        )
    }
}

@Composable
private fun CostLineWithAction(
    label: String,
    need: Int,
    have: Int,
    ok: Boolean,
    onBuy: () -> Unit,
    buyText: String = "购买",
) {
    val shape = RoundedCornerShape(14.dp)
    // The owned amount is always shown here, e.g. need 2 with 1 owned reads "厨魂印记x2(1)".
    val compactLabel = "${label}x$need($have)"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(KitchenwareEnhancePalette.rowBg, shape)
            .border(1.dp, KitchenwareEnhancePalette.rowStroke, shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(compactLabel, color = KitchenwareEnhancePalette.body, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.weight(1f))
        // The buy button only appears while the requirement is not met.
        if (!ok) {
            TinyAccentButton(text = buyText, onClick = onBuy)
            // The gap is needed only when the button sits before the pill.
            Spacer(modifier = Modifier.width(8.dp))
        }
        StatusPill(
            text = if (ok) "满足" else "不足",
            bg = if (ok) KitchenwareEnhancePalette.ok.copy(alpha = 0.14f) else KitchenwareEnhancePalette.danger.copy(alpha = 0.14f),
            fg = if (ok) KitchenwareEnhancePalette.ok else KitchenwareEnhancePalette.danger,
        )
    }
}
