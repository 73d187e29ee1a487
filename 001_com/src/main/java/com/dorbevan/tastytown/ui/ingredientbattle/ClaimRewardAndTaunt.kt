package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to claimRewardAndTaunt. Each invoke call goes to the receiver given at
 * construction.
 */
internal class ClaimRewardAndTaunt(receiver: IngredientBattleActions) :
    FunctionReferenceImpl(0, receiver, IngredientBattleActions::class.java, "claimRewardAndTaunt", "claimRewardAndTaunt()V", 0),
    Function0<Unit> {
    override fun invoke() {
        (receiver as IngredientBattleActions).claimRewardAndTaunt()
    }
}
