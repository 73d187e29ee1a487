package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun SectionHeader(
    title: String,
    trailing: (@Composable () -> Unit)? = null
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A 999.dp radius is larger than half the bar's size, so the 3dp bar gets fully rounded
        // ends.
        Box(
            modifier = Modifier
                .height(16.dp)
                .width(3.dp)
                .background(
                    KitchenwareEnhancePalette.Primary.copy(alpha = 0.85f),
                    RoundedCornerShape(999.dp)
                )
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the title all width left after the bar and spacer, which pushes
        // trailing content to the row's end.
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = KitchenwareEnhancePalette.Title,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
        // With no trailing content the title simply keeps the full remaining width.
        trailing?.invoke()
    }
}

@Composable
private fun InlineActionButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    PrimaryBlockButton(
        text = text,
        enabled = enabled,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun PrimaryBlockButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(16.dp)
    // Keyed on enabled, so the brush is rebuilt only when enabled flips, not on every
    // recomposition.
    val bgBrush = remember(enabled) {
        if (enabled) {
            Brush.verticalGradient(
                listOf(
                    KitchenwareEnhancePalette.Primary.copy(alpha = 0.98f),
                    KitchenwareEnhancePalette.Primary.copy(alpha = 0.88f)
                )
            )
        } else {
            Brush.verticalGradient(
                listOf(
                    Color(0xFFBFC7D4),
                    Color(0xFFAAB3C2)
                )
            )
        }
    }
    val stroke = remember(enabled) {
        if (enabled) KitchenwareEnhancePalette.PrimaryStroke else Color(0xFF8C95A6).copy(alpha = 0.65f)
    }
    val textColor = remember(enabled) {
        if (enabled) Color.White else Color(0xFF4B5568)
    }
    // A new wrapper is made only when the onClick instance changes.
    val clickAction = remember(onClick) { { onClick() } }

    // Padding comes last, so it insets only the label while the background, border and click area
    // cover the full 48dp box.
    Box(
        modifier = modifier
            .height(48.dp)
            .background(bgBrush, shape)
            .border(1.dp, stroke, shape)
            .clickable(enabled = enabled, role = Role.Button, onClick = clickAction)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
