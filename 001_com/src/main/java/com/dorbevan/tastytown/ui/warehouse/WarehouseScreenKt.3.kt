package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Far larger than half the 32dp height, so RoundedCornerShape clamps each corner to a full
 * semicircle at any width.
 */
private val PillRadius = 999.dp

@Composable
private fun WarehouseActionPillButton(
    text: String,
    active: Boolean,
    isExpired: Boolean = false,
    onClick: () -> Unit
) {
    // Expired takes precedence over active, so an expired pill stays grey even when active is
    // true; alpha follows the same order: 0.18, then 0.68, else 0.10.
    val container = when {
        isExpired -> Color(0xFF9CA3AF)
        active -> Color(0xFFFFC46B)
        else -> Color(0xFF2D5B5A)
    }.copy(alpha = if (isExpired) 0.18f else if (active) 0.68f else 0.10f)
    val content = when {
        isExpired -> Color(0xFF6B7280)
        active -> Color(0xFF1F2937)
        else -> Color(0xFF1F2937)
    }
    // Clicks fire in every state, expired included, and with indication null no ripple or press
    // feedback is drawn.
    Box(
        modifier = Modifier
            .height(32.dp)
            .widthIn(min = 52.dp)
            .clip(RoundedCornerShape(PillRadius))
            .background(container)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = { onClick() }
            )
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = content, maxLines = 1, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold))
    }
}
