/*
 * Fixed opaque Compose colors for the temple worship dialog: background surfaces, a statue start
 * and end pair, reward, claimed, pending and badge surfaces, accents and two text tones.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

internal object TempleWorshipPalette {
    val surface = Color(0xFFFFFBF3)
    val topSurface = Color(0xFFF6DFB1)
    val middleSurface = Color(0xFFFBF3E3)
    val bottomSurface = Color(0xFFF5E7D1)
    /**
     * Only these two come as a start/end pair, and this object does not blend them; callers decide
     * how they combine.
     */
    val statueStart = Color(0xFFF2D89F)
    val statueEnd = Color(0xFFFFF6E2)
    val rewardSurface = Color(0xFFF8ECD4)
    val claimedSurface = Color(0xFFF1D797)
    val pendingSurface = Color(0xFFF9E8E1)
    val badgeSurface = Color(0xFFFFF2CE)

    val incenseGold = Color(0xFFB98128)
    val goldOutline = Color(0xFFD0AA5F)
    val vermilion = Color(0xFFA33D30)
    val vermilionSoft = Color(0xFFF5DDD6)
    val jade = Color(0xFF4F746B)
    val jadeSoft = Color(0xFFDFECE7)
    val primaryText = Color(0xFF6E3028)
    val bodyText = Color(0xFF514943)
}
