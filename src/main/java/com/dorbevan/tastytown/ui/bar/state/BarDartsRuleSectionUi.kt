package com.dorbevan.tastytown.ui.bar.state

/**
 * 酒馆飞镖玩法说明里的一个小节。
 */
data class BarDartsRuleSectionUi(
    val title: String,
    val items: List<String>
)
