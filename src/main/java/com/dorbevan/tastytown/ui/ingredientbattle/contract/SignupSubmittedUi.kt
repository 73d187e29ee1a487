/*
 * Holds date and status texts, a formation list and a notice. The selected treasure and wish are
 * nullable, so either may be absent.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class SignupSubmittedUi(
    val signupDateText: String,
    val signupStatus: String,
    val formation: List<IngredientBattleSlotUi>,
    val selectedTreasure: BattleTreasureUi?,
    val selectedWish: BattleWishUi?,
    val noticeText: String
)
