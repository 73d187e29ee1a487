package com.dorbevan.tastytown.ui.settings.state

import androidx.compose.ui.graphics.Color

/** A small text badge shown after a settings row title. */
data class SettingsRowBadgeUi(
    val text: String,
    val color: Color = Color(0xFFE0533D),
)
