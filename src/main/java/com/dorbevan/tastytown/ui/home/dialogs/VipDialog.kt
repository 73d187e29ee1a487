/*
 * Renders the VIP purchase dialog from a VipDialogState and reports a purchase only as a plan code
 * through onPurchase. VipDialog holds the picked plan code in local state, hands it to each
 * PlanRow to mark the selected card, and looks the plan up again to fill the preview text and the
 * confirm button. PlanRow draws one plan with its optional tag, whose colours come from hexColor
 * and fall back to fixed colours when the strings do not parse.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.contract.VipDialogState
import com.dorbevan.tastytown.ui.home.contract.VipPlanUi

/**
 * The VIP dialog: current status, the plans to pick from (the server's selection first), the
 * benefit groups and the confirm button of the picked plan. A plan listed in
 * insufficientPlanCodes still confirms: the purchase flow reports the shortage.
 */
@Composable
fun VipDialog(
    state: VipDialogState,
    onDismiss: () -> Unit,
    onPurchase: (String) -> Unit,
) {
    // The pick is keyed on state.selectedPlanCode, so a new server selection replaces a local
    // pick, while other state changes keep it. A blank server code falls back to the first plan's
    // code, or to an empty string when there are no plans.
    var selected by remember(state.selectedPlanCode) {
        mutableStateOf(state.selectedPlanCode.ifBlank { state.plans.firstOrNull()?.planCode.orEmpty() })
    }
    // When no plan matches the pick, for example with an empty plan list or a server code not in
    // plans, plan is null. The preview text is then hidden and the confirm button is disabled with
    // its default label.
    val plan = state.plans.firstOrNull { it.planCode == selected }
    TownDialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = VipColors.DialogBg,
            border = BorderStroke(1.dp, VipColors.DeepGold),
            modifier = Modifier.fillMaxWidth(0.92f),
        ) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (state.currentIconUrl.isNotBlank()) {
                        TownAsyncImage(url = state.currentIconUrl, contentDescription = null, modifier = Modifier.size(36.dp))
                    }
                    Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                        // A blank status title falls back to "VIP" plus the level, so level 3
                        // shows "VIP3".
                        Text(state.statusTitle.ifBlank { "VIP${state.vipLevel}" }, color = VipColors.Title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                        if (state.statusSubtitle.isNotBlank()) Text(state.statusSubtitle, color = VipColors.Secondary, fontSize = 12.sp)
                    }
                    DialogCloseButton(onClick = onDismiss)
                }
                // Plans and benefits share one scroll area capped at 440 dp, so the header,
                // preview, tip and confirm button stay in view however long the lists get.
                Column(
                    Modifier.heightIn(max = 440.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Tapping a row only changes the local pick; nothing is bought until the
                    // confirm button.
                    state.plans.forEach { p ->
                        PlanRow(p, selected = p.planCode == selected, insufficient = p.planCode in state.insufficientPlanCodes) { selected = p.planCode }
                    }
                    state.benefitGroups.forEach { group ->
                        Text(group.title, color = VipColors.Brown, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                        if (group.desc.isNotBlank()) Text(group.desc, color = VipColors.Secondary, fontSize = 12.sp)
                        group.items.forEach { Text("· $it", color = VipColors.Body, fontSize = 13.sp) }
                    }
                }
                plan?.previewText?.takeIf { it.isNotBlank() }?.let { Text(it, color = VipColors.Body, fontSize = 12.sp) }
                if (state.bottomTipText.isNotBlank()) Text(state.bottomTipText, color = VipColors.Secondary, fontSize = 11.sp)
                // While state.confirming is true the button is disabled, so no second tap reaches
                // onPurchase. The label falls back to "开通" when the plan's confirm text is blank
                // or there is no plan.
                Button(
                    onClick = { plan?.let { onPurchase(it.planCode) } },
                    enabled = plan != null && !state.confirming,
                    colors = ButtonDefaults.buttonColors(containerColor = VipColors.DeepGold),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(plan?.confirmButtonText?.ifBlank { null } ?: "开通") }
            }
        }
    }
}

/**
 * A selected plan gets a tinted background and a 2 dp gold border instead of 1 dp, and the whole
 * card takes taps.
 */
@Composable
private fun PlanRow(plan: VipPlanUi, selected: Boolean, insufficient: Boolean, onClick: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = if (selected) VipColors.SelectedPlanBg else Color.White,
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) VipColors.Gold else VipColors.GoldLight),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    ) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TownAsyncImage(url = plan.iconUrl, contentDescription = plan.title, modifier = Modifier.size(32.dp))
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(plan.title, color = VipColors.Title, fontWeight = FontWeight.SemiBold)
                    // The tag is drawn only when present. Its background falls back to DeepGold
                    // and its text to white when hexColor cannot parse the strings.
                    plan.tag?.let { tag ->
                        Surface(shape = RoundedCornerShape(6.dp), color = hexColor(tag.backgroundColor, VipColors.DeepGold)) {
                            Text(tag.label, color = hexColor(tag.textColor, Color.White), fontSize = 10.sp, modifier = Modifier.padding(horizontal = 4.dp))
                        }
                    }
                }
                Text(plan.durationText, color = VipColors.Secondary, fontSize = 12.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(plan.priceText, color = VipColors.YuanbaoAmount, fontWeight = FontWeight.Bold)
                // This red note is the only effect of insufficient; the row stays selectable.
                if (insufficient) Text("元宝不足", color = Color(0xFFC04D3F), fontSize = 11.sp)
            }
        }
    }
}

/** "#RRGGBB" or "#AARRGGBB"; anything else gives the fallback. */
private fun hexColor(value: String, fallback: Color): Color {
    val hex = value.removePrefix("#")
    val argb = when (hex.length) {
        // Six digits carry no alpha, so 0xFF000000 is or-ed in to make the colour opaque:
        // "#8A5A2E" gives 0xFF8A5A2E. Text that does not parse as hex gives null and so the
        // fallback.
        6 -> hex.toLongOrNull(16)?.or(0xFF000000)
        8 -> hex.toLongOrNull(16)
        else -> null
    } ?: return fallback
    // toInt keeps the low 32 bits, which hold the ARGB value that Color(Int) takes.
    return Color(argb.toInt())
}
