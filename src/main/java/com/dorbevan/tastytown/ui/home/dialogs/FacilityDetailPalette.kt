/*
 * Holds fixed colors for a facility detail dialog (backdrop, card, text, status and neutral
 * shades), all exposed as read-only values on one singleton object.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

internal object FacilityDetailPalette {
    /**
     * Each literal is packed ARGB, so the leading FF makes the color fully opaque and the
     * remaining six hex digits give red, green and blue.
     */
    val DialogTop = Color(0xFFFFF3DC)
    val DialogBottom = Color(0xFFFFFCF6)
    val DialogBorder = Color(0xFFECCB95)
    val Card = Color(0xFFFFFEFB)
    val CardSoft = Color(0xFFFFF8EF)
    val CardBorder = Color(0xFFEED8B7)
    val Title = Color(0xFF6B3C24)
    private val TitleSoft = Color(0xFF9B6C48)
    val MainText = Color(0xFF604536)
    val SubText = Color(0xFF806250)
    val Valid = Color(0xFF2E8A62)
    val Expired = Color(0xFFC04D3F)
    val Unload = Color(0xFF5794D0)
    val Discard = Color(0xFFB95648)
    private val ValidBadge = Color(0xFFFFE8B8)
    private val ExpiredBadge = Color(0xFFFFDDA0)
    val NeutralBg = Color(0xFFFFFAF2)
    val NeutralText = Color(0xFF754A31)
    val NeutralBorder = Color(0xFFE3C294)
}
