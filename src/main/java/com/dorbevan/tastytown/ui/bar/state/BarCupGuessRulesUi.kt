package com.dorbevan.tastytown.ui.bar.state

/**
 * 酒馆猜酒杯玩法说明的标题和各小节。
 */
data class BarCupGuessRulesUi(
    val title: String,
    val sections: List<BarCupGuessRuleSectionUi>
)
