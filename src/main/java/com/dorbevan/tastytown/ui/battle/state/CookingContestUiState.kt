/*
 * Immutable state for the cooking contest screen: the current issue and area, the area list, last
 * champions, prizes and the player's performance, with nested states for the signup and rules
 * dialogs.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.CookingContestAreaUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestIssueUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestLastChampionsUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPerformanceUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPrizeRowUi

/**
 * Each dialog lives in its own field, so it changes through copy() on that field; defaults give
 * empty lists, collapsed records and no submit in progress.
 */
data class CookingContestUiState(
    val issue: CookingContestIssueUi = CookingContestIssueUi(),
    val area: CookingContestAreaUi = CookingContestAreaUi(),
    val areas: List<CookingContestAreaUi> = emptyList(),
    val signupDialog: CookingContestSignupDialogUiState = CookingContestSignupDialogUiState(),
    val lastChampions: CookingContestLastChampionsUi = CookingContestLastChampionsUi(),
    val prizeHintText: String = "",
    val submitting: Boolean = false,
    val rulesDialog: CookingContestRulesDialogUiState = CookingContestRulesDialogUiState(),
    val recordsExpanded: Boolean = false,
    val prizes: List<CookingContestPrizeRowUi> = emptyList(),
    val myPerformance: CookingContestPerformanceUi = CookingContestPerformanceUi(),
    val historyHasUnclaimedReward: Boolean = false,
)
