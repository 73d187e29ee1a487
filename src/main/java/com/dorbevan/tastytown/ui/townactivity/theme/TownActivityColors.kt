/*
 * Builds the page palette, where valid theme hex colors override the built-in defaults role by
 * role and opacities depend on whether a background is shown.
 */
package com.dorbevan.tastytown.ui.townactivity.theme

import androidx.compose.ui.graphics.Color

import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityTheme

class TownActivityColors(
    theme: TownActivityTheme? = null,
    hasBackground: Boolean = false,
) {
    // Theme overrides keyed by role; only "#RRGGBB" values are accepted and made fully opaque.
    private val colors = theme?.colors.orEmpty()
        .mapNotNull { (role, value) ->
            if (!value.matches(Regex("#[0-9a-fA-F]{6}"))) null
            else value.drop(1).toLongOrNull(16)?.let { role to Color(it or 0xFF000000) }
        }
        .toMap()
    /**
     * With a background, layers turn translucent so it shows through; without one, every layer
     * except the surface is fully opaque.
     */
    val surfaceOpacity = if (hasBackground) 0.84f else 0.97f
    val heroOpacity = if (hasBackground) 0.76f else 1f
    val contentWashOpacity = if (hasBackground) 0f else 1f
    val innerOpacity = if (hasBackground) 0.30f else 1f

    /**
     * Missing or malformed roles get the fallback: accent "#1A2B3C" gives 0xFF1A2B3C, while "#FFF"
     * gives 0xFF946537.
     */
    private fun colorOf(role: String, fallback: Long): Color {
        return colors[role] ?: Color(fallback)
    }

    /**
     * These must stay after the colors map, since properties initialize in declaration order.
     */
    val pageTop = colorOf("pageTop", 0xFFF5EBD9)
    val pageBottom = colorOf("pageBottom", 0xFFFAF7F0)
    val paper = colorOf("paper", 0xFFFFFDF8)
    val ink = colorOf("ink", 0xFF46382C)
    val muted = colorOf("muted", 0xFF887866)
    val accent = colorOf("accent", 0xFF946537)
    val border = colorOf("border", 0xFFE8DDCB)
    val softGold = colorOf("softGold", 0xFFF8EDD7)
    val gold = colorOf("gold", 0xFFFFD991)
    val green = colorOf("green", 0xFF386652)
    val heroStart = colorOf("heroStart", 0xFF57412F)
    val heroEnd = colorOf("heroEnd", 0xFF89613D)
    val heroText = colorOf("heroText", 0xFFFFF6E5)
    val heroMuted = colorOf("heroMuted", 0xFFE3CEB5)
}
