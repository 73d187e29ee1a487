package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and descriptor "(I)V" match the single Int argument that invoke passes through.
 */
internal class OpenPkDetail(receiver: IngredientBattleActions) :
    FunctionReferenceImpl(1, receiver, IngredientBattleActions::class.java, "openPkDetail", "openPkDetail(I)V", 0),
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        (receiver as IngredientBattleActions).openPkDetail(p1)
    }
}
