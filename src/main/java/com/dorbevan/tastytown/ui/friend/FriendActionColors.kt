/*
 * Defines three-color sets for friend actions as Triples. Employ uses greens, Unemploy uses
 * yellows and brown, and Challenge derives from the theme palette.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.ui.graphics.Color

import com.dorbevan.tastytown.ui.theme.TtPalette

internal object FriendActionColors {
    /**
     * Only the third color is fully opaque; the first two are softened with alpha.
     */
    val Employ = Triple(
        Color(0xFFE5F5EA).copy(alpha = 0.94f),
        Color(0xFF2F8C55).copy(alpha = 0.24f),
        Color(0xFF1F6B3F),
    )
    val Unemploy = Triple(
        Color(0xFFFFF0D2).copy(alpha = 0.88f),
        Color(0xFFFFC46B).copy(alpha = 0.42f),
        Color(0xFF7A3C1E),
    )
    /**
     * All three colors are `TtPalette.green`, differing only in alpha.
     */
    val Challenge = Triple(
        TtPalette.green.copy(alpha = 0.18f),
        TtPalette.green.copy(alpha = 0.32f),
        TtPalette.green.copy(alpha = 0.95f),
    )
}
