package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference bound to the receiver, labelled openRecipeStudy for equality and
 * toString.
 */
internal class OpenRecipeStudyRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    0,
    receiver,
    TodayMenuManageActions::class.java,
    "openRecipeStudy",
    "openRecipeStudy()V",
    0
), () -> Unit {
    /**
     * Invoking it calls navigateTo with Screen.Recipe on the receiver.
     */
    override fun invoke() = (receiver as TodayMenuManageActions).navigateTo(Screen.Recipe)
}
