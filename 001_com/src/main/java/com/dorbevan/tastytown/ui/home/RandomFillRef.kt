package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference bound to the receiver; its name and signature strings feed equality and
 * toString.
 */
internal class RandomFillRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    0,
    receiver,
    TodayMenuManageActions::class.java,
    "randomFill",
    "randomFill()V",
    0
), () -> Unit {
    /**
     * The receiver is stored untyped, so it is cast back before each call.
     */
    override fun invoke() = (receiver as TodayMenuManageActions).randomFill()
}
