package com.dorbevan.tastytown.ui.bar.state

/**
 * 酒馆飞镖玩法说明弹窗状态。
 */
data class BarDartsRulesDialogUiState(
    val visible: Boolean = false,
    val title: String = "飞镖玩法说明",
    val sections: List<BarDartsRuleSectionUi> = emptyList()
)
