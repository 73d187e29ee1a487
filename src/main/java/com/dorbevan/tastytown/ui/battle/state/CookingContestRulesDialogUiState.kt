/*
 * Holds the rules dialog state. The dialog starts hidden, keeps a fixed default title, and has no
 * sections until they are loaded.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.CookingContestRuleSectionUi

data class CookingContestRulesDialogUiState(
    val visible: Boolean = false,
    val loading: Boolean = false,
    val error: String = "",
    val title: String = "厨艺大赛规则",
    val sections: List<CookingContestRuleSectionUi> = emptyList()
)
