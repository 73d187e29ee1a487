package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenBrickBackDialog(receiver: IngredientBattleActions) :
    FunctionReferenceImpl(0, receiver, IngredientBattleActions::class.java, "openBrickBackDialog", "openBrickBackDialog()V", 0),
    Function0<Unit> {
    /**
     * The cast cannot fail because the constructor only accepts an IngredientBattleActions as
     * receiver.
     */
    override fun invoke() {
        (receiver as IngredientBattleActions).openBrickBackDialog()
    }
}
