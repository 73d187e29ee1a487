package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareCannotEnhanceType

@Composable
private fun TinyAccentButton(text: String, onClick: () -> Unit) {
    // A 999.dp radius gets clamped to half the 28.dp height, so both ends are always full
    // semicircles however wide the label is.
    val shape = RoundedCornerShape(999.dp)
    Box(
        modifier = Modifier
            .height(28.dp)
            .background(KitchenwareEnhancePalette.pillPrimaryBg, shape)
            .border(1.dp, KitchenwareEnhancePalette.pillPrimaryStroke, shape)
            .clickable(role = Role.Button, onClick = { onClick() })
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = KitchenwareEnhancePalette.primaryText,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun TagChip(text: String, bg: Color) {
    Box(
        modifier = Modifier
            .background(bg.copy(alpha = 0.32f), RoundedCornerShape(999.dp))
            .border(1.dp, bg.copy(alpha = 0.26f), RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = text,
            color = KitchenwareEnhancePalette.outlineText,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun EmptyStateCard() {
    EnhanceCard {
        Text("先去造一件烹饪原型吧~")
    }
}

@Composable
private fun CannotEnhanceHintCard(type: KitchenwareCannotEnhanceType, reason: String) {
    // Fall back to a generic explanation when no reason was given
    val resolvedReason = reason.ifBlank { "该厨具当前无法继续强化，请完成前置条件后再尝试。" }
    // MAX_QUALITY has its own card, and the return keeps the generic reason panel from also
    // showing under it.
    if (type == KitchenwareCannotEnhanceType.MAX_QUALITY) {
        MaxEnhanceReachedCard(reason = resolvedReason)
        return
    }
    CannotEnhanceReasonPanel(reason = resolvedReason)
}
