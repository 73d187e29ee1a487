/*
 * Describes one settings row with a title, subtitle and action, plus an optional icon, tint,
 * background, badge and red dot.
 */
package com.dorbevan.tastytown.ui.settings.state

import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import org.jetbrains.compose.resources.DrawableResource

/**
 * By default the row uses the placeholder_64 drawable, a fixed tint colour, no background or
 * badge, no red dot and an Arrow at its end.
 */
data class SettingsRowUi(
    val title: String,
    val subtitle: String,
    val action: SettingsRowAction,
    val icon: DrawableResource = Res.drawable.placeholder_64,
    val tint: Color = Color(0xFF4E3823),
    val rowBg: Color? = null,
    val badge: SettingsRowBadgeUi? = null,
    val showRedDot: Boolean = false,
    val trailing: SettingsRowTrailing = SettingsRowTrailing.Arrow
)
