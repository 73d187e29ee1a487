package com.dorbevan.tastytown.ui.medal.contract

import com.dorbevan.tastytown.navigation.dynamic.PageJumpTarget

/**
 * 勋章详情页的获取路径展示模型。
 */
data class MedalDetailAcquireRouteUi(
    val displayText: String,
    val progressItems: List<MedalDetailConditionProgressUi>,
    val jumpTarget: PageJumpTarget?,
)
