package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference bound to the receiver; each call casts the receiver and calls retryList.
 */
internal class RetryListRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    0,
    receiver,
    TodayMenuManageActions::class.java,
    "retryList",
    "retryList()V",
    0
), () -> Unit {
    override fun invoke() = (receiver as TodayMenuManageActions).retryList()
}
