/*
 * Holds the colors and brushes of the ingredient battle screens in one singleton object. The three
 * stage colors feed `pageBrush`, and lightened toward white they also feed `rulesDialogStyle`, so
 * changing one alters both the page and the dialog. Rail, chip and field-card colors are alpha
 * copies of base values. A derived val must be declared after the value it copies, because object
 * properties initialize in declaration order. The brush functions take the drawing size and clamp
 * each side to at least 1 before building a gradient.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import com.dorbevan.tastytown.ui.home.state.ExplanationDialogStyle

/**
 * 식재료 배틀 전용 팔레트.
 */
object IngredientBattlePalette {
    // ── 페이지/스테이지 배경 ──
    val stageTop: Color = Color(0xFFC9FF6A)
    private val stageMid: Color = Color(0xFF7AD7FF)
    private val stageBottom: Color = Color(0xFFFFF6E6)
    val topBarBase: Color = Color(0xFFFFF2D1)

    /** 규칙 안내 다이얼로그의 파스텔 배경 + 글자색. */
    val rulesDialogStyle: ExplanationDialogStyle = run {
        // `lerp` at 0.78 moves 78% of the way to white, so only 22% of `stageTop`'s tint remains;
        // `mid` keeps 18% of `stageMid`.
        val top = lerp(stageTop, Color.White, 0.78f)
        val mid = lerp(stageMid, Color.White, 0.82f)
        // The arguments are positional, so their order must match the `ExplanationDialogStyle`
        // constructor.
        ExplanationDialogStyle(
            top,
            mid,
            stageBottom,
            Color(0xFF92BDA7),
            Color(0x5592BDA7),
            Color.White.copy(alpha = 0.58f),
            Color(0xFF167D6A),
            Color(0xFF24594C),
            Color(0xFF3E514A),
            Color(0xFF6B8176),
        )
    }

    // ── 공용 카드/패널 ──
    private val cardBg: Color = Color(0xFFFFFCF4)
    private val cardBgSoft: Color = Color(0xFFFFEAC8)
    private val cardStroke: Color = Color(0x14000000)
    private val privacyMuted: Color = Color(0xF2161718)
    private val privacyStroke: Color = Color(0xC2161718)
    val textWeak: Color = Color(0x82161718)
    val playerLink: Color = Color(0xFFA66C14)
    val accent: Color = Color(0xFF8A5A24)

    fun pageBrush(size: Size): Brush {
        // A zero height becomes 1, so `endY` never equals `startY`.
        val h = size.height.coerceAtLeast(1f)
        return Brush.verticalGradient(
            colors = listOf(stageTop, stageMid, stageBottom),
            startY = 0f,
            endY = h,
        )
    }

    /** 중앙 상단 광원. */
    fun stageSpotlight(size: Size): Brush {
        val w = size.width.coerceAtLeast(1f)
        val h = size.height.coerceAtLeast(1f)
        val glowColors = listOf(
            Color.White.copy(alpha = 0.46f),
            Color(0xFFBBA3FF).copy(alpha = 0.20f),
            Color.Transparent,
        )
        // For a 400 by 800 size the glow centers at (208, 64) with radius 736.
        val glowCenter = Offset(x = w * 0.52f, y = h * 0.08f)
        val glowRadius = maxOf(w, h) * 0.92f
        return Brush.radialGradient(
            colors = glowColors,
            center = glowCenter,
            radius = glowRadius,
        )
    }

    /**
     * With no `startY` or `endY`, the gradient spans the full height it is drawn in.
     */
    fun topBarBrush(): Brush =
        Brush.verticalGradient(
            colors = listOf(
                Color.White.copy(alpha = 0.22f),
                topBarBase.copy(alpha = 0.98f),
                Color.Transparent,
            ),
        )

    // ── 랭킹 탭 페이지 레일 ──
    val railBg: Color = cardBg.copy(alpha = 0.9f)
    /**
     * `copy` replaces alpha rather than scaling it, so `cardStroke`'s 0x14 alpha is dropped here.
     */
    val railStroke: Color = cardStroke.copy(alpha = 0.7f)
    val railInnerShade: Color = Color(0xFF000000).copy(alpha = 0.02f)

    // ── 세그먼트 칩 ──
    val selectedTop: Color = Color(0xFFFFFFFF).copy(alpha = 0.92f)
    val selectedBottom: Color = Color(0xFFFFE8C8).copy(alpha = 0.78f)
    val selectedStroke: Color = accent.copy(alpha = 0.18f)
    val selectedFg: Color = Color(0xFF6B3F14)
    val normalBg: Color = Color.Transparent
    val normalFg: Color = textWeak
    val shine: Color = Color.White.copy(alpha = 0.55f)

    // ── 입장신청 드레그 카드 ──
    /** [cardBg] 의 75% 알파. */
    val fieldCardBg: Color = cardBg.copy(alpha = 0.75f)

    val fieldCardStroke: Color = cardStroke.copy(alpha = 0.7f)
}
