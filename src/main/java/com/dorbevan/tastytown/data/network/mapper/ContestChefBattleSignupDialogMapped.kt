/*
 * Bundles a signup dialog UI state with a current energy count as one mapper result.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.ui.battle.state.CookingContestSignupDialogUiState

data class ContestChefBattleSignupDialogMapped(
    val state: CookingContestSignupDialogUiState,
    val currentEnergy: Long
)
