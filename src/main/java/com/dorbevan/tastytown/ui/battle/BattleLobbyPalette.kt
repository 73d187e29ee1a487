/*
 * Holds the battle lobby colour constants and builds its layered backdrop brushes. The page
 * gradient, spotlight and vignette brushes take the current draw size. Each call returns a new
 * Brush, so callers pass the size again whenever it changes. The top-bar fade needs no size.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object BattleLobbyPalette {
    val ArenaTop: Color = Color(0xFF9EDCFF)
    private val ArenaMid: Color = Color(0xFFB6A7FF)
    private val ArenaBottom: Color = Color(0xFFFFF3DA)
    private val SpotlightCore: Color = Color(0xFFFFE4B8)
    private val SpotlightEdge: Color = Color(0x00FFE4B8)
    private val VignetteEdge: Color = Color(0x146A3D8F)
    private val VignetteCenter: Color = Color(0x00000000)

    val CardBg: Color = Color(0xFFFFF6E8)
    val CardBgSoft: Color = Color(0xFFFFF0D8)
    private val CardBgWarm: Color = Color(0xFFFFEBCB)
    val ArenaCardBgZoneRank: Color = Color(0xFFF1FBFF)
    val ArenaCardBgEntryChallenge: Color = Color(0xFFF1FAF7)
    val ArenaCardBgArena: Color = Color(0xFFFFE4BF)
    val Stroke: Color = Color(0x2A000000)
    val StrokeStrong: Color = Color(0x36000000)
    val Gold: Color = Color(0xFFFFB84A)
    val GoldDeep: Color = Color(0xFFC86A1C)
    private val GoldBright: Color = Color(0xFFFF8A2A)
    val GoldSoft: Color = Color(0x33FFB84A)
    val ArenaPanelBgZoneRank: Color = Color(0x332AA8C6)
    val ArenaPanelBgEntryChallenge: Color = Color(0x3365C7A6)
    val ArenaPanelBgArena: Color = Color(0x4DFF9A3D)
    val Urgent: Color = Color(0xFFFF5F2A)
    private val UrgentSoft: Color = Color(0x33FF5F2A)
    val TextStrong: Color = Color(0xF1000000)
    val TextMid: Color = Color(0xC4000000)
    val TextWeak: Color = Color(0x86000000)
    private val EmptyCardBg: Color = Color(0xFFF1FFF8)
    private val CardDivider: Color = Color(0x2A000000)
    val PillBgOnCard: Color = Color(0x12FFFFFF)

    /**
     * Runs the three arena colours top to bottom over the given height. Clamping the height to at
     * least 1 keeps the end below the start when the size is zero, such as before first layout.
     */
    fun pageBrush(size: Size): Brush {
        val h = size.height.coerceAtLeast(1f)
        return Brush.verticalGradient(
            colors = listOf(ArenaTop, ArenaMid, ArenaBottom),
            startY = 0f,
            endY = h
        )
    }

    /**
     * Centres the glow horizontally and 12% down, with a radius of 1.06 times the shorter side.
     * For a 400x800 area, the centre is (200, 96) and the radius is 424. The core is drawn at 0.44
     * alpha and fades out to SpotlightEdge.
     */
    fun spotlightBrush(size: Size): Brush {
        val w = size.width.coerceAtLeast(1f)
        val h = size.height.coerceAtLeast(1f)
        return Brush.radialGradient(
            colors = listOf(SpotlightCore.copy(alpha = 0.44f), SpotlightEdge),
            center = Offset(w * 0.5f, h * 0.12f),
            radius = w.coerceAtMost(h) * 1.06f
        )
    }

    /**
     * Uses the spotlight's shape, but with the centre 18% down and a radius of 1.05 times the
     * shorter side. It shades from VignetteCenter in the middle to VignetteEdge outward. For a
     * 400x800 area, this gives a centre of (200, 144) and a radius of 420.
     */
    fun vignetteBrush(size: Size): Brush {
        val w = size.width.coerceAtLeast(1f)
        val h = size.height.coerceAtLeast(1f)
        return Brush.radialGradient(
            colors = listOf(VignetteCenter, VignetteEdge),
            center = Offset(w * 0.5f, h * 0.18f),
            radius = w.coerceAtMost(h) * 1.05f
        )
    }

    /**
     * Has no startY or endY, so the fade spans the full height of whatever it paints. Its alphas
     * step down through 0.28, 0.22 and 0.10 to transparent.
     */
    fun topBarBrush(): Brush = Brush.verticalGradient(
        colors = listOf(
            SpotlightCore.copy(alpha = 0.28f),
            ArenaTop.copy(alpha = 0.22f),
            ArenaMid.copy(alpha = 0.10f),
            Color.Transparent
        )
    )
}
