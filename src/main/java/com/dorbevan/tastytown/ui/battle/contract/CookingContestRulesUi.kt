/*
 * Immutable value pairing a title with rule sections; both default to empty.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestRulesUi(
    val title: String = "",
    val sections: List<CookingContestRuleSectionUi> = emptyList()
)
