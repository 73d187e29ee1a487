/*
 * Dialog state starts hidden, with a fixed default title and no sections.
 */
package com.dorbevan.tastytown.ui.bar.state

data class BarCupGuessRulesDialogUiState(
    val visible: Boolean = false,
    val title: String = "猜酒杯玩法说明",
    val sections: List<BarCupGuessRuleSectionUi> = emptyList()
)
