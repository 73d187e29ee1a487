package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Panel shown when an item cannot be enhanced, with a title, a status pill and the reason text.
@Composable
private fun CannotEnhanceReasonPanel(reason: String) {
    val shape = RoundedCornerShape(18.dp)
    // Keyed on nothing, so this gradient is built once and kept across recompositions; later
    // palette changes will not reach it.
    val borderBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.cannotStroke.copy(alpha = 0.46f),
                KitchenwareEnhancePalette.cardStrokeSoft.copy(alpha = 0.18f)
            )
        )
    }
    // Clipping before the background keeps the gradient inside the rounded corners, and the border
    // comes after so it is drawn on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(
                Brush.verticalGradient(
                    listOf(KitchenwareEnhancePalette.cannotPanelTop, KitchenwareEnhancePalette.cannotPanelBottom)
                ),
                shape
            )
            .border(1.dp, borderBrush, shape)
            .padding(12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier
                    .width(5.dp)
                    .height(56.dp)
                    .background(KitchenwareEnhancePalette.cannotAccent, RoundedCornerShape(999.dp))
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Takes the width left after the bar and spacer, so a long reason wraps instead of
            // overflowing the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "当前不可强化",
                        color = KitchenwareEnhancePalette.title,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.weight(1f)
                    )
                    StatusPill("暂停", KitchenwareEnhancePalette.cannotAccent.copy(alpha = 0.16f), KitchenwareEnhancePalette.cannotAccent)
                }
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = reason,
                    color = KitchenwareEnhancePalette.body,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
