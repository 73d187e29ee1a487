package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions

/**
 * This is larger than any button's half-height, so the corners clamp to a full pill. At 28.dp tall
 * the radius is effectively 14.dp.
 */
private val PillRadius = 999.dp

@Composable
private fun WarehousePageButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val bg = if (enabled) Color(0xFF2D5B5A).copy(alpha = 0.12f) else Color(0xFF9CA3AF).copy(alpha = 0.14f)
    val fg = if (enabled) Color(0xFF244240) else Color(0xFF244240).copy(alpha = 0.38f)
    // Indication is null below, so presses show no ripple.
    val source = remember { MutableInteractionSource() }

    // Clip comes before background so the fill takes the rounded shape. Padding comes after
    // clickable, so the padded area also responds to taps.
    Box(
        modifier = Modifier
            .height(28.dp)
            .clip(RoundedCornerShape(PillRadius))
            .background(bg)
            .clickable(
                interactionSource = source,
                indication = null,
                enabled = enabled,
                onClick = { onClick() }
            )
            .padding(horizontal = 9.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = fg,
            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1
        )
    }
}

// Disposal hook of the warehouse screen's DisposableEffect.
private fun DisposableEffectScope.WarehouseScreenOnDispose(actions: WarehouseActions): DisposableEffectResult =
    onDispose {
        // Runs when the effect leaves composition or its keys change.
        actions.dispose()
    }
