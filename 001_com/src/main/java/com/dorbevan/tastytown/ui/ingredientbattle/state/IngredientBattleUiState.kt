package com.dorbevan.tastytown.ui.ingredientbattle.state

import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi

/**
 * Always five empty non-universal slots, numbered 1 to 5 in both leading fields.
 */
private fun emptyFormation(): List<IngredientBattleSlotUi> =
    listOf(
        IngredientBattleSlotUi(1, 1, "空位", isUniversal = false, isEmpty = true),
        IngredientBattleSlotUi(2, 2, "空位", isUniversal = false, isEmpty = true),
        IngredientBattleSlotUi(3, 3, "空位", isUniversal = false, isEmpty = true),
        IngredientBattleSlotUi(4, 4, "空位", isUniversal = false, isEmpty = true),
        IngredientBattleSlotUi(5, 5, "空位", isUniversal = false, isEmpty = true),
    )
