/*
 * Holds shared color tokens for the cooking contest screens and builds the gradient brushes they
 * paint with. The page and signup dialog brushes reuse the three stage colors, and the top bar
 * brush reuses TopBarBase, so changing one of those constants shifts every surface built from it.
 * Size-based brushes clamp each dimension to at least 1 pixel before use.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** 暖阳综艺赛：Page / TopBar / 卡片配色令牌。 */
object CookingContestPalette {
    // —— TopBar
    val TopBarBase = Color(0xFFFFF0D6)          // 玻璃基色

    // —— 舞台渐变
    val StageTop = Color(0xFFBFF7E6)
    val StageMid = Color(0xFF8EE7FF)
    /**
     * Private, so callers only see it through the page and signup dialog gradients.
     */
    private val StageBottom = Color(0xFFFFF3D9)

    // —— 卡片
    val CardBg = Color(0xFFFFFBF3)
    val CardSoft = Color(0xFFFFE8C7)
    val CardStroke = Color(0x16000000)
    val ChampionName = Color(0xFF966019)

    // —— 文字
    val TextStrong = Color(0xF2161718)
    val TextMid = Color(0xC2161718)
    val TextWeak = Color(0x82161718)

    val Accent = Color(0xFFFFC96B)
    val AccentStrong = Color(0xFFDF8A1F)

    // —— 徽章
    val BadgeNeutral = Color(0xFFFFE1B8)   // 非状态语义的中性徽章
    val BadgeClosed = Color(0xFFFFD1D8)
    val BadgeSigned = Color(0xFFD7E7EA)

    val Success = Color(0xFF19A974)

    // —— Signup confirm dialog
    val SignupDialogStroke = Color(0xFF8BB7A5)
    val SignupDialogTextStrong = Color(0xFF163C34)
    val SignupDialogText = Color(0xFF2D4B43)
    val SignupDialogTextSecondary = Color(0xFF425C55)
    val SignupDialogAccent = Color(0xFF855019)
    val SignupDialogDanger = Color(0xFFB53324)

    /** 报名弹窗背景：舞台三段纵向渐变。 */
    fun signupDialogBrush(): Brush =
        Brush.verticalGradient(listOf(StageTop, StageMid, StageBottom))

    /** 页面背景：纵向渐变铺满 [size] 的高度（至少 1px）。 */
    fun pageBrush(size: Size): Brush {
        // Clamping keeps endY above startY, so a zero-height size cannot produce a zero-length
        // gradient.
        val h = size.height.coerceAtLeast(1f)
        return Brush.verticalGradient(listOf(StageTop, StageMid, StageBottom), startY = 0f, endY = h)
    }

    /** 舞台聚光：以顶部偏中位置为圆心的径向暖光。 */
    fun stageSpotlight(size: Size): Brush {
        // Both sides clamp to 1, so an unmeasured 0x0 size still yields a usable center and
        // radius.
        val w = size.width.coerceAtLeast(1f)
        val h = size.height.coerceAtLeast(1f)
        // For a 400x800 size, the center is (208, 64) and the radius is 800 * 0.92 = 736.
        return Brush.radialGradient(
            colors = listOf(
                Color(0xFFFFE4B8).copy(alpha = 0.42f),
                Color(0xFFFFB7A6).copy(alpha = 0.18f),
                Color.Transparent
            ),
            center = Offset(w * 0.52f, h * 0.08f),
            radius = w.coerceAtLeast(h) * 0.92f
        )
    }

    /** TopBar 背景：暖光到基色再到透明的纵向渐变。 */
    fun topBarBrush(): Brush =
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFE4B8).copy(alpha = 0.28f),
                TopBarBase.copy(alpha = 0.98f),
                Color.Transparent
            )
        )
}
