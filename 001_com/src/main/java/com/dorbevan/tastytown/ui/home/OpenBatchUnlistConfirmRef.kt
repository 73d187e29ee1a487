package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference bound to the receiver; two of these compare equal only when their
 * receivers are equal.
 */
internal class OpenBatchUnlistConfirmRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    0,
    receiver,
    TodayMenuManageActions::class.java,
    "openBatchUnlistConfirm",
    "openBatchUnlistConfirm()V",
    0
), () -> Unit {
    override fun invoke() = (receiver as TodayMenuManageActions).openBatchUnlistConfirm()
}
