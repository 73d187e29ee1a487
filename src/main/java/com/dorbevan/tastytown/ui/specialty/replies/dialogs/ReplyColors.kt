/*
 * Fixed palette of colors for the reply dialogs, visible only within this module.
 */
package com.dorbevan.tastytown.ui.specialty.replies.dialogs

import androidx.compose.ui.graphics.Color

internal object ReplyColors {
    /**
     * Hex literals read as 0xAARRGGBB, and the FF alpha makes every color fully opaque.
     */
    val Background = Color(0xFFF6E4C9)
    val Cream = Color(0xFFF8D99D)
    val Stroke = Color(0xFFC79A62)
    val Brown = Color(0xFF4E2C13)
    val Secondary = Color(0xFF795333)
    val Orange = Color(0xFF9B4C12)
    val Green = Color(0xFF356034)
    val GreenSoft = Color(0xFFDDEBC9)
    val Card = Color(0xFFFFFCF5)
    val UnreadCard = Color(0xFFFFF3DC)
    val Accent = Color(0xFFAE5B1B)
}
