/*
 * Holds the refine dialog's fixed colours and its single background brush as read-only properties
 * of one internal object, so every caller reads the same values. Nothing here changes after
 * creation, and the gradient brush is built once, when the object is first accessed. Colours are
 * grouped by role: main, border, disabled, danger, text, success and failure.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * 转化弹窗配色。
 */
internal object RefinePalette {

    // ── 主色 ─────────────────────────────────────────────────
    val Champagne: Color = Color(0xFFFFC76B)

    /**
     * Each colour is its own literal; none is derived from another, so editing one leaves the rest
     * as they are.
     */
    val Sapphire: Color = Color(0xFF1E63FF)
    val SapphireDeep: Color = Color(0xFF1C2D5A)
    val Amethyst: Color = Color(0xFF8E52FF)
    val ChampagneDeep: Color = Color(0xFF6A3F14)

    // ── 边框 ─────────────────────────────────────────────────
    /** 外描边。 */
    val OuterStroke: Color = Color(0xFFE7DEFF)

    /** 内描边。 */
    val InnerStroke: Color = Color(0xFFEFE6FF)

    /** 柔和分隔线。 */
    val SoftLine: Color = Color(0xFFE8E6F3)

    // ── 禁用态 ───────────────────────────────────────────────
    val DisabledBg: Color = Color(0xFFB7C4DE)
    /**
     * Named as the text counterpart of DisabledBg; changing one without the other may affect how
     * the two look together.
     */
    val DisabledText: Color = Color(0xFFF2F6FF)

    // ── 危险色 ───────────────────────────────────────────────
    val Danger: Color = Color(0xFFE25B3C)

    // ── 文字 ─────────────────────────────────────────────────
    val Body: Color = Color(0xFF263657)
    val Hint: Color = Color(0xFF6E7FA8)
    val SuccessText: Color = Color(0xFF0E8A67)

    // 成功提示条
    val SuccessBg: Color = Color(0xFFE9F8F3)
    /**
     * Success and failure each use three matching roles: text, background and stroke.
     */
    val SuccessStroke: Color = Color(0xFF39A884)

    // ── 失败色 ───────────────────────────────────────────────
    val FailText: Color = Color(0xFF944832)
    val FailBg: Color = Color(0xFFFFF1EC)
    val FailStroke: Color = Color(0xFFE28D73)

    // ── 背景渐变 ─────────────────────────────────────────────
    /** 4 色纵向渐变。 */
    val DialogBgBrush: Brush = Brush.verticalGradient(
        listOf(
            Color(0xFFFFFBFF),
            Color(0xFFF6F1FF),
            Color(0xFFF1FAFF),
            Color(0xFFFFF4E0),
        ),
    )
}
