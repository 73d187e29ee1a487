package com.dorbevan.tastytown.ui.bar.state

/**
 * 酒馆飞镖玩法说明的标题和各小节。
 */
data class BarDartsRulesUi(
    val title: String,
    val sections: List<BarDartsRuleSectionUi>
)
