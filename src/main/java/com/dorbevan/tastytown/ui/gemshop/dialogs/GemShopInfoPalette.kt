/*
 * Constant colors for the gem shop info dialogs: two accents, each with a deep variant, plus text
 * shades, an error tint and a stroke.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.ui.graphics.Color

internal object GemShopInfoPalette {
    val Sapphire = Color(0xFF1E63FF)
    val SapphireDeep = Color(0xFF1C2D5A)
    val Champagne = Color(0xFFFFC76B)
    val ChampagneDeep = Color(0xFF6A3F14)
    val Body = Color(0xFF263657)
    val Hint = Color(0xFF6E7FA8)
    val Error = Color(0xFFE56443)
    val Stroke = Color(0xFFE7DEFF)
}
