package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * 对战记录页面的配色方案，页面、卡片、按钮共用同一套配色。
 */
internal data class BattleRecordSkin(
    // ===== 页面底色与背景 =====
    val pageBase: Color,
    val pageBrush: Brush,
    val spotlightBrush: Brush,

    // ===== 顶栏色 =====
    val topBarColor: Color,
    val topBarBrush: Brush,

    // ===== 卡片配色 =====
    val cardBg: Color,
    val cardStroke: Color,

    // ===== 文本色 =====
    val titleFg: Color,
    val mainFg: Color,
    val subFg: Color,
    val hintFg: Color,

    // ===== 标签/药丸色 =====
    val dishPillBg: Color,
    val dishPillFg: Color,
    val tagBg: Color,
    val tagFg: Color,

    // ===== VS 色 =====
    val vsFg: Color,

    // ===== 返回按钮色 =====
    val backBtnBg: Color,
    val backBtnFg: Color
)
