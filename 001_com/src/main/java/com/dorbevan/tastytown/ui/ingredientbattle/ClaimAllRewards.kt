package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Private, so only this file can build it. invoke calls claimAllRewards on the bound receiver.
 */
private class ClaimAllRewards(
    receiver: IngredientBattleActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    IngredientBattleActions::class.java,
    "claimAllRewards",
    "claimAllRewards()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as IngredientBattleActions).claimAllRewards()
    }
}
