package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Descriptor "(J)V" marks the Long argument. invoke forwards it unchanged to openPlayerProfile on
 * the receiver.
 */
internal class OpenPlayerProfile(receiver: IngredientBattleActions) :
    FunctionReferenceImpl(1, receiver, IngredientBattleActions::class.java, "openPlayerProfile", "openPlayerProfile(J)V", 0),
    Function1<Long, Unit> {
    override fun invoke(p1: Long) {
        (receiver as IngredientBattleActions).openPlayerProfile(p1)
    }
}
