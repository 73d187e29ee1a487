/*
 * Maps a venue page code to a TownActivityVenueTheme, which holds page colours (start, surface,
 * outline, heading, secondary) plus two entry palettes, exchange and battle, each with start,
 * surface, outline and accent. Five fixed codes return themes built ahead of time in private
 * top-level vals, BAR builds a theme from BarStyle, and every other code gets DefaultTheme. The
 * vals are private to this file, so callers can reach a theme only through townActivityVenueTheme.
 * Screens should call it with the page code and read colours from the result, never build themes
 * themselves.
 */
package com.dorbevan.tastytown.ui.townactivity.shared

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

import com.dorbevan.tastytown.ui.bar.shared.BarStyle

/**
 * Fixed themes are built once and shared. Every call with the same code returns this same
 * instance.
 */
private val MarketTheme = TownActivityVenueTheme(
    start = Color(0xFFE3EECF),
    surface = Color(0xFFF7FAE9),
    outline = Color(0xFFB0C38A),
    heading = Color(0xFF3C612F),
    secondary = Color(0xFF5B6845),
    exchange = TownActivityEntryPalette(
        start = Color(0xFFD3E9B8),
        surface = Color(0xFFEDF6DD),
        outline = Color(0xFF93B879),
        accent = Color(0xFF396F32),
    ),
    battle = TownActivityEntryPalette(
        start = Color(0xFFFADEA9),
        surface = Color(0xFFFFF2CF),
        outline = Color(0xFFD7B06A),
        accent = Color(0xFF87501A),
    ),
)

/**
 * Returned only for the exact code TEMPLE_UPPER. Each of the three temple codes maps to its own
 * theme object, so the colours of one temple level can change without affecting the other two.
 */
private val TempleUpperTheme = TownActivityVenueTheme(
    start = Color(0xFFF8E6CB),
    surface = Color(0xFFFFFAEF),
    outline = Color(0xFFD2AE66),
    heading = Color(0xFF6E3028),
    secondary = Color(0xFF655449),
    exchange = TownActivityEntryPalette(
        start = Color(0xFFBFE6E8),
        surface = Color(0xFFDFF3F5),
        outline = Color(0xFF83B8BF),
        accent = Color(0xFF2B626B),
    ),
    battle = TownActivityEntryPalette(
        start = Color(0xFFF1C9B8),
        surface = Color(0xFFFBE1CB),
        outline = Color(0xFFD99677),
        accent = Color(0xFF993A2B),
    ),
)

/**
 * Returned for TEMPLE_MIDDLE. As in every fixed theme, the exchange and battle palettes are
 * separate objects with their own four colours, so changing one entry type leaves the other and
 * the page colours unchanged.
 */
private val TempleMiddleTheme = TownActivityVenueTheme(
    start = Color(0xFFF6DEAC),
    surface = Color(0xFFFFF5DF),
    outline = Color(0xFFCCA259),
    heading = Color(0xFF7D4221),
    secondary = Color(0xFF6B5038),
    exchange = TownActivityEntryPalette(
        start = Color(0xFFEACD87),
        surface = Color(0xFFFAEDC8),
        outline = Color(0xFFC3A150),
        accent = Color(0xFF6E4D13),
    ),
    battle = TownActivityEntryPalette(
        start = Color(0xFFF1C6B7),
        surface = Color(0xFFFBE3D8),
        outline = Color(0xFFD69B86),
        accent = Color(0xFF8A3E2C),
    ),
)

/**
 * Returned for TEMPLE_LOWER. Like the other top-level vals, it is initialised once rather than on
 * each lookup, so a screen that asks for its theme on every recomposition allocates nothing.
 */
private val TempleLowerTheme = TownActivityVenueTheme(
    start = Color(0xFFE4D1BC),
    surface = Color(0xFFF7EEE1),
    outline = Color(0xFFB39574),
    heading = Color(0xFF5E392E),
    secondary = Color(0xFF604B3D),
    exchange = TownActivityEntryPalette(
        start = Color(0xFFD6C0E5),
        surface = Color(0xFFEDE2F6),
        outline = Color(0xFFAD8CC4),
        accent = Color(0xFF67447F),
    ),
    battle = TownActivityEntryPalette(
        start = Color(0xFFEAC5AA),
        surface = Color(0xFFF7E6D3),
        outline = Color(0xFFC59A78),
        accent = Color(0xFF774725),
    ),
)

/**
 * Returned for ASSOCIATION. A new venue needs both a new val like this one and a new branch in
 * townActivityVenueTheme. Without the branch its code falls through to DefaultTheme.
 */
private val AssociationTheme = TownActivityVenueTheme(
    start = Color(0xFFEAE0F4),
    surface = Color(0xFFFBF8FE),
    outline = Color(0xFFC8B1DD),
    heading = Color(0xFF5E3C7A),
    secondary = Color(0xFF60506C),
    exchange = TownActivityEntryPalette(
        start = Color(0xFFC4D0F0),
        surface = Color(0xFFE3EAFB),
        outline = Color(0xFF8FA3CF),
        accent = Color(0xFF354E84),
    ),
    battle = TownActivityEntryPalette(
        start = Color(0xFFF0D9CE),
        surface = Color(0xFFFCF0E3),
        outline = Color(0xFFD4B293),
        accent = Color(0xFF845123),
    ),
)

/**
 * Returned for any page code not matched in townActivityVenueTheme.
 */
private val DefaultTheme = TownActivityVenueTheme(
    start = Color(0xFFF7EFE2),
    surface = Color(0xFFFFFBF3),
    outline = Color(0xFFDDCBAA),
    heading = Color(0xFF604432),
    secondary = Color(0xFF725D49),
    exchange = TownActivityEntryPalette(
        start = Color(0xFFDCECE3),
        surface = Color(0xFFEDF7F1),
        outline = Color(0xFF8FBAA6),
        accent = Color(0xFF28624F),
    ),
    battle = TownActivityEntryPalette(
        start = Color(0xFFF5DBCA),
        surface = Color(0xFFFFF0E5),
        outline = Color(0xFFDDA780),
        accent = Color(0xFF9A4926),
    ),
)

/**
 * BAR is the one theme built fresh on every call, because it is derived from BarStyle. Its outline
 * is BarStyle.brass at 60% alpha. Each lerp(a, b, f) moves fraction f of the way from a to b.
 * Exchange colors sit 80% toward the fixed tints; battle colors sit halfway. Instances from
 * separate calls are still equal by value.
 */
fun townActivityVenueTheme(pageCode: String): TownActivityVenueTheme {
    // The match is exact and case-sensitive. Lowercase, padded, empty or unknown codes all fall
    // through to DefaultTheme.
    return when (pageCode) {
        "MARKET" -> MarketTheme
        "TEMPLE_UPPER" -> TempleUpperTheme
        "TEMPLE_MIDDLE" -> TempleMiddleTheme
        "TEMPLE_LOWER" -> TempleLowerTheme
        "ASSOCIATION" -> AssociationTheme
        "BAR" -> TownActivityVenueTheme(
            start = BarStyle.panelBg,
            surface = BarStyle.cardBg,
            outline = BarStyle.brass.copy(alpha = 0.60f),
            heading = BarStyle.textStrong,
            secondary = BarStyle.textMuted,
            exchange = TownActivityEntryPalette(
                start = lerp(BarStyle.panelBg, Color(0xFFF1BB80), 0.80f),
                surface = lerp(BarStyle.cardBg, Color(0xFFFFE3C1), 0.80f),
                outline = Color(0xFFCC9B64),
                accent = Color(0xFF7D4F26),
            ),
            battle = TownActivityEntryPalette(
                start = lerp(BarStyle.panelBg2, Color(0xFFE8B3A7), 0.50f),
                surface = lerp(BarStyle.cardBg2, Color(0xFFF1CFB7), 0.50f),
                outline = Color(0xFFD49A80),
                accent = Color(0xFF98452F),
            ),
        )
        else -> DefaultTheme
    }
}
