/*
 * Fixed Compose colours for the title page, written as 0xAARRGGBB values and grouped by name into
 * page, top bar, card, text, accent, equipped, honor and permanent styles. Each value starts with
 * alpha 0xFF, so every colour is fully opaque.
 */
package com.dorbevan.tastytown.ui.title

import androidx.compose.ui.graphics.Color

/**
 * 称号页使用的颜色。
 */
internal object TitlePalette {
    val PageTop = Color(0xFFFFF7E7)
    val PageBottom = Color(0xFFF4E5C8)
    val TopBar = Color(0xFFF3D9A3)
    val TopBarTail = Color(0xFFFFF5DF)
    val Card = Color(0xFFFFFCF5)
    val CardSoft = Color(0xFFFFF5DF)
    val Stroke = Color(0xFFD6B77F)
    val Ink = Color(0xFF4A2F20)
    val Body = Color(0xFF6E523E)
    val Weak = Color(0xFF92745C)
    val Accent = Color(0xFFB86524)
    val AccentDeep = Color(0xFF874116)
    val Honey = Color(0xFFE9A33B)
    val Equipped = Color(0xFF32704F)
    val EquippedCard = Color(0xFFEEF6EF)
    val EquippedStroke = Color(0xFF59916C)
    val Warning = Color(0xFFA64A32)
    val HonorTop = Color(0xFFFFFCF5)
    val HonorBottom = Color(0xFFFFF2DB)
    val PermanentGold = Color(0xFFF1D18B)
    val PermanentHighlight = Color(0xFFFFF2CD)
    val PermanentStroke = Color(0xFFC49A4A)
    val PermanentInk = Color(0xFF76501E)
}
