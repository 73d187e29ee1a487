package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * 皮肤配置集合：集中管理顶栏、卡片、文字、按钮的颜色与画笔。
 */
internal data class FriendChefBattleRecordSkin(
    val pageBase: Color,
    val pageBrush: Brush,
    val spotlightBrush: Brush,
    val topBarColor: Color,
    val topBarBrush: Brush,
    val cardBg: Color,
    val cardStroke: Color,
    val titleFg: Color,
    val mainFg: Color,
    val subFg: Color,
    val hintFg: Color,
    val dishPillBg: Color,
    val dishPillFg: Color,
    val tagBg: Color,
    val tagFg: Color,
    val vsFg: Color,
    val backBtnBg: Color,
    val backBtnFg: Color,
)
