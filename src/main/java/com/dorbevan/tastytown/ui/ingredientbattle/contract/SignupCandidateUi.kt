/*
 * Pairs a date text with required lists of formation slots, treasures and wishes.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class SignupCandidateUi(
    val signupDateText: String,
    val formation: List<IngredientBattleSlotUi>,
    val treasures: List<BattleTreasureUi>,
    val wishes: List<BattleWishUi>
)
