/*
 * Maps a task status to colors and a font weight under the current Material theme. Each status
 * fixes an accent and a blend intensity. The container is the theme surface blended toward a
 * softened accent, so the same status shifts between light and dark themes.
 */
package com.dorbevan.tastytown.ui.tasks.shared

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskStatus

@Composable
fun TownTaskStatus.visuals(): TaskStatusVisuals {
    val surface = MaterialTheme.colorScheme.surface
    val accent = when (this) {
        TownTaskStatus.Claimable -> Color(0xFFF6B100)
        TownTaskStatus.Available -> Color(0xFF3B82F6)
        TownTaskStatus.InProgress -> Color(0xFF10B981)
        TownTaskStatus.Locked -> Color(0xFF7A8596)
        TownTaskStatus.Completed -> Color(0xFF3F8C4D)
        TownTaskStatus.Expired -> Color(0xFFEF4444)
    }
    val intensity = when (this) {
        TownTaskStatus.Claimable -> 0.95f
        TownTaskStatus.Available -> 0.9f
        TownTaskStatus.InProgress -> 0.88f
        TownTaskStatus.Locked -> 0.58f
        TownTaskStatus.Completed -> 0.68f
        TownTaskStatus.Expired -> 0.9f
    }
    // Pulls the accent 18% toward surface, so even the highest intensity never shows the raw
    // accent.
    val targetAccent = lerp(accent, surface, 0.18f)
    // Claimable at 0.95 is almost the softened accent, while Locked at 0.58 stays 42% surface.
    val container = lerp(surface, targetAccent, intensity)
    // Locked and Completed use onSurface. Other statuses take dark gray when container luminance
    // is above 0.58, otherwise white, to keep text readable.
    val content = when (this) {
        TownTaskStatus.Locked,
        TownTaskStatus.Completed,
        -> MaterialTheme.colorScheme.onSurface

        else -> if (container.luminance() > 0.58f) Color(0xFF1F2937) else Color.White
    }
    val weight = when (this) {
        TownTaskStatus.Claimable -> FontWeight.Bold
        TownTaskStatus.Available,
        TownTaskStatus.InProgress,
        TownTaskStatus.Expired,
        -> FontWeight.SemiBold

        else -> FontWeight.Medium
    }
    return TaskStatusVisuals(
        accent = accent,
        container = container,
        content = content,
        fontWeight = weight,
    )
}
