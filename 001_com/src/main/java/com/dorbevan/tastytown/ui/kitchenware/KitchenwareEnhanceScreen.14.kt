package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceCostUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceWalletUi

// Content blocks of the cost cards and the labels of the confirm dialog buttons.
@Composable
private fun ColumnScope.EnhanceCostCardOnceContent(
    cost: EnhanceCostUi,
    wallet: EnhanceWalletUi,
    onBuyChefSeal: () -> Unit,
    gold: Long,
) {
    SectionHeader("强化所需", trailing = null)
    Spacer(modifier = Modifier.height(8.dp))
    // Sufficiency comes from cost.chefSealOk rather than a need-versus-have check here, so whoever
    // builds EnhanceCostUi must keep the flag consistent with both counts.
    CostLineWithAction(
        label = "大厨玉玺",
        need = cost.chefSealNeed,
        have = wallet.chefSeal,
        ok = cost.chefSealOk,
        onBuy = onBuyChefSeal,
        buyText = "购买",
    )
    Spacer(modifier = Modifier.height(8.dp))
    // Gold has no buy action, and the amount owned comes from the separate gold argument, not from
    // the wallet.
    CostLine(label = "金币", need = cost.goldNeed, have = gold, ok = cost.goldOk)
}

@Composable
private fun ColumnScope.EnhanceCostCardBatchContent(
    cost: EnhanceCostUi,
    wallet: EnhanceWalletUi,
    onBuyPurifyRune: () -> Unit,
    onBuyChefSeal: () -> Unit,
    gold: Long,
) {
    // The header labels these amounts as the cost of 30 enhancements. Only this card shows the
    // purify rune line.
    SectionHeader("强化30次所需", trailing = null)
    Spacer(modifier = Modifier.height(8.dp))
    CostLineWithAction(
        label = "净化符",
        need = cost.purifyRuneNeed,
        have = wallet.purifyRune,
        ok = cost.purifyRuneOk,
        onBuy = onBuyPurifyRune,
        buyText = "购买",
    )
    Spacer(modifier = Modifier.height(8.dp))
    CostLineWithAction(
        label = "大厨玉玺",
        need = cost.chefSealNeed,
        have = wallet.chefSeal,
        ok = cost.chefSealOk,
        onBuy = onBuyChefSeal,
        buyText = "购买",
    )
    Spacer(modifier = Modifier.height(8.dp))
    CostLine(label = "金币", need = cost.goldNeed, have = gold, ok = cost.goldOk)
}

@Composable
private fun RowScope.SimpleConfirmDialogCancelLabel(cancelText: String) {
    Text(cancelText)
}

@Composable
private fun RowScope.SimpleConfirmDialogConfirmLabel(confirmText: String) {
    // Bold sets confirm apart from the plain cancel label.
    Text(confirmText, fontWeight = FontWeight.Bold)
}

@Composable
private fun RowScope.SimpleConfirmDialogBottomActionLabel(bottomActionText: String) {
    Text(bottomActionText, fontWeight = FontWeight.Bold)
}
