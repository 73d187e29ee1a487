/*
 * Fixed color constants for the friends screens: page gradient, panels, glows, accent, and open,
 * cooldown and hint states.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.ui.graphics.Color

object FriendsUiPalette {
    val PageTop = Color(0xFFEFFFF7)
    val PageMid = Color(0xFFF5FFFB)
    val PageBottom = Color(0xFFF2F7F6)

    val Panel = Color(0xFFFFFFFF)
    val PanelSoft = Color(0xFFF2FFFB)

    /**
     * Literals are ARGB, so the leading FF makes each base opaque before copy lowers its alpha.
     */
    val Stroke = Color(0xFF2A6F6A).copy(alpha = 0.10f)
    val TopGlow1 = Color(0xFF2A6F6A).copy(alpha = 0.18f)
    val TopGlow2 = Color(0xFF7EE6D3).copy(alpha = 0.14f)
    val TopGlow3 = Color.Transparent

    val Accent = Color(0xFF46CDB7)
    /**
     * Derived from Accent, so it follows edits to Accent; OpenBg repeats the literal and would
     * not.
     */
    val AccentSoft = Accent.copy(alpha = 0.18f)

    val Divider = Color(0xFF2A6F6A).copy(alpha = 0.08f)

    val OpenBg = Color(0xFF46CDB7).copy(alpha = 0.16f)
    val OpenFg = Color(0xFF1F6D63)
    val CooldownBg = Color(0xFF2A6F6A).copy(alpha = 0.07f)
    val CooldownFg = Color(0xFF2A6F6A).copy(alpha = 0.55f)

    val HintBg = Color(0xFF7EE6D3).copy(alpha = 0.18f)
    val HintFg = Color(0xFF1F6D63)
    val RestaurantNameFg = Color(0xFF27877A)
}
