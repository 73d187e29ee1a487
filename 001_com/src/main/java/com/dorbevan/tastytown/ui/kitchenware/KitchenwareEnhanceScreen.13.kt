package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun TimesOptionCard(
    title: String,
    subtitle: String,
    selected: Boolean,
    recommend: Boolean,
    onClick: () -> Unit,
) {
    // One shape is shared by the Surface, the fill and the border, so the click area and the
    // outline stay aligned.
    val shape = RoundedCornerShape(16.dp)
    val bgBrush = if (selected) {
        Brush.linearGradient(
            listOf(KitchenwareEnhancePalette.cardTop.copy(alpha = 0.72f), KitchenwareEnhancePalette.cardBottom.copy(alpha = 0.45f)),
        )
    } else {
        Brush.linearGradient(
            listOf(KitchenwareEnhancePalette.surface, KitchenwareEnhancePalette.surfaceBlur),
        )
    }
    val borderBrush = if (selected) {
        Brush.linearGradient(
            listOf(KitchenwareEnhancePalette.accent.copy(alpha = 0.70f), KitchenwareEnhancePalette.accentSoft.copy(alpha = 0.34f)),
        )
    } else {
        Brush.linearGradient(
            listOf(KitchenwareEnhancePalette.stroke.copy(alpha = 0.70f), KitchenwareEnhancePalette.stroke.copy(alpha = 0.50f)),
        )
    }

    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = Color.Transparent,
    ) {
        Box(
            modifier = Modifier
                .background(brush = bgBrush, shape = shape)
                .border(width = 1.dp, brush = borderBrush, shape = shape)
                .padding(horizontal = 12.dp, vertical = 11.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = title,
                            color = KitchenwareEnhancePalette.title,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        // The spacer is inside this check, so a card without the tag ends right
                        // after the title with no trailing gap.
                        if (recommend) {
                            Spacer(Modifier.width(8.dp))
                            TagChip("推荐", KitchenwareEnhancePalette.tag3.copy(alpha = 0.85f))
                        }
                    }
                    Text(text = subtitle, color = KitchenwareEnhancePalette.sub, style = MaterialTheme.typography.bodySmall)
                }
                if (selected) {
                    StatusPill("已选", KitchenwareEnhancePalette.selectBg, KitchenwareEnhancePalette.primaryText)
                } else {
                    StatusPill("选择", KitchenwareEnhancePalette.pillBg, KitchenwareEnhancePalette.weak)
                }
            }
        }
    }
}
