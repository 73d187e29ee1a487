/*
 * Immutable state for the cooking contest signup dialog, holding visibility, loading, error, issue
 * and area, signup cost, an energy check, the signature dish and hints.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.CookingContestAreaUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestIssueUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestSignatureDishUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestSignupHintsUi

/**
 * With every default in place it is a hidden, non-loading dialog whose cost is 0 and energyEnough
 * is false.
 */
data class CookingContestSignupDialogUiState(
    val visible: Boolean = false,
    val loading: Boolean = false,
    val error: String = "",
    val issue: CookingContestIssueUi = CookingContestIssueUi(),
    val area: CookingContestAreaUi = CookingContestAreaUi(),
    val signupCost: Int = 0,
    val energyEnough: Boolean = false,
    val signatureDish: CookingContestSignatureDishUi = CookingContestSignatureDishUi(),
    val hints: CookingContestSignupHintsUi = CookingContestSignupHintsUi(),
)
