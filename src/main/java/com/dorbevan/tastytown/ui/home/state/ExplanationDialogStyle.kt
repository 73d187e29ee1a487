/*
 * Groups the explanation dialog's colours into one immutable value, and every colour has a default
 * so callers can override single colours by name.
 */
package com.dorbevan.tastytown.ui.home.state

import androidx.compose.ui.graphics.Color

/**
 * contentBackground ends with alpha 0.14, because copy(alpha) replaces the alpha given in its hex
 * literal.
 */
data class ExplanationDialogStyle(
    val backgroundTop: Color = Color(0xFFFFF6E8),
    val backgroundMiddle: Color = Color(0xFFFFF6E8),
    val backgroundBottom: Color = Color(0xFFFFF6E8),
    val border: Color = Color(0x36000000),
    val contentBorder: Color = Color(0x2A000000),
    val contentBackground: Color = Color(0x33FFB84A).copy(alpha = 0.14f),
    val sectionTitle: Color = Color(0xFFC86A1C),
    val title: Color = Color(0xF1000000),
    val body: Color = Color(0xC4000000),
    val muted: Color = Color(0x86000000)
)
