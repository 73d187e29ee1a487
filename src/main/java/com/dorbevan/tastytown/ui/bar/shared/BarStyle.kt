package com.dorbevan.tastytown.ui.bar.shared

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Colours and sizes of the bar pages: dark wood page, light amber panels, warm cards, brass trim and
 * an amber accent.
 */
object BarStyle {
    val pageBgTop = Color(0xFF3A2418)
    val pageBgMid = Color(0xFF4A2E1E)
    val pageBgBottom = Color(0xFF2B1A12)
    val glowA = Color(0xFFFFB870)
    val glowB = Color(0xFFE07A3C)
    val panelBg = Color(0xFFF6DDB4)
    val panelBg2 = Color(0xFFEFCB94)
    val cardBg = Color(0xFFFFF1DC)
    val cardBg2 = Color(0xFFF6DEBE)
    val chipBg = Color(0xFF7A4A2A)
    val chipText = Color(0xFFFFE7C2)
    val brass = Color(0xFFD4A857)
    val brassDeep = Color(0xFF9C7232)
    val accent = Color(0xFFE8913A)
    val accentDeep = Color(0xFFB4601E)
    val hairline = Color(0x33FFFFFF)
    val textStrong = Color(0xFF3B2416)
    val textMuted = Color(0xFF8A6A50)
    val pagePadding = 16.dp
    val cardRadius = 16.dp
}
