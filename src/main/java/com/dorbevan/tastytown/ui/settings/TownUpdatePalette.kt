/*
 * Holds the settings update screen's fixed colours in one module-internal singleton, so each Color
 * is created once and every caller shares the same instances.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.ui.graphics.Color

internal object TownUpdatePalette {
    /**
     * Each literal packs alpha, red, green and blue bytes in that order, and a leading FF makes
     * the colour fully opaque.
     */
    val UpdateCardBg = Color(0xFFFFF0D2)
    val UpdateCardBorder = Color(0xFFE8B15B)
    val UpdateHighlight = Color(0xFFFFDDA0)
    val UpdateButtonBg = Color(0xFFB65D20)
    val UpdateDot = Color(0xFFDE5547)
    val TopBarStart = Color(0xFFF4C26C)
    /**
     * TopBarMiddle's RGB is close to TopBarEnd's, so blending the two changes mostly transparency
     * rather than hue.
     */
    val TopBarMiddle = Color(0xFFFFEDD0)
    // Alpha 0: fully transparent.
    val TopBarEnd = Color(0x00FFEED6)
    val PageBgStart = Color(0xFFFFFCF8)
    val PageBgEnd = Color(0xFFFFF1DE)
    val HeroCardBg = Color(0xFFFFF7EA)
    val HeroCardBorder = Color(0xFFF1D9B4)
    val HeroHighlight = Color(0xFFFFE8B8)
    val HeroTitleBg = Color(0xFFFFE1A8)
    val HeroTitleText = Color(0xFF7D4B13)
    val HeroTitleBorder = Color(0xFFF0C57C)
    val CardBg = Color(0xFFFFFDF9)
    val CardBgExpanded = Color(0xFFFFFBF3)
    val CardBorder = Color(0xFFE9DCC7)
    val CardBorderStrong = Color(0xFFE0C699)
    val DetailPanelBg = Color(0xFFFFF6E8)
    val DetailPanelBorder = Color(0xFFF1D8AE)
    val DetailDivider = Color(0xFFE6D5BB)
    val MetaBg = Color(0xFFFFF8EC)
    val MetaBorder = Color(0xFFE8D8BC)
    val VersionText = Color(0xFF7C4E1E)
    val VersionBorder = Color(0xFFE7CC9F)
    val ActionBg = Color(0xFFFFEACA)
    val ActionBorder = Color(0xFFF0C98C)
    val ActionBgActive = Color(0xFFFFDEAE)
    val ActionBorderActive = Color(0xFFE8B86D)
    val ActionText = Color(0xFF7E4914)
    val PinBg = Color(0xFFFBE5E3)
    val PinText = Color(0xFF9A443A)
    val PinBorder = Color(0xFFF0B7B1)
    val StrongAccent = Color(0xFFE4A547)
    /**
     * The three text shades all stay opaque and get lighter from TextStrong through TextNormal to
     * TextMuted.
     */
    val TextStrong = Color(0xFF5E3814)
    val TextNormal = Color(0xFF6F5132)
    val TextMuted = Color(0xFF8D755B)
}
