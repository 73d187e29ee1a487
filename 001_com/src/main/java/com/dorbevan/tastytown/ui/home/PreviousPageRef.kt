package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference bound to the receiver; this class does no page bounds checking.
 */
internal class PreviousPageRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    0,
    receiver,
    TodayMenuManageActions::class.java,
    "previousPage",
    "previousPage()V",
    0
), () -> Unit {
    override fun invoke() = (receiver as TodayMenuManageActions).previousPage()
}
