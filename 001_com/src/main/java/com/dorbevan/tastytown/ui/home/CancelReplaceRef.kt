package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference bound to the receiver; the receiver is cast back on each call.
 */
internal class CancelReplaceRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    0,
    receiver,
    TodayMenuManageActions::class.java,
    "cancelReplace",
    "cancelReplace()V",
    0
), () -> Unit {
    override fun invoke() = (receiver as TodayMenuManageActions).cancelReplace()
}
