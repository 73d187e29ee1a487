/*
 * Fixed ARGB colors for the register panel's text, dialog border and primary button, and for the
 * email suggestion list's background, border, divider and text.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.ui.graphics.Color

/** 注册面板的配色。 */
internal object RegisterPanelPalette {
    val ActionText = Color(0xFF9C6313)
    val DialogBorder = Color(0xFFE2C48E)
    val PrimaryButtonBg = Color(0xFFD9AC52)
    val PrimaryButtonText = Color(0xFFFFFCF4)

    val SuggestionBg = Color(0xFFFFFCF6)
    val SuggestionBorder = Color(0xFFE7C894)
    val SuggestionDivider = Color(0xFFF2DFC0)
    val SuggestionText = Color(0xFF6D4C1F)
}
