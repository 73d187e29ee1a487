package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

private class ShowStaffOverviewInfoReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "showStaffOverviewInfo",
    "showStaffOverviewInfo()V",
    0,
), Function0<Unit> {
    /**
     * The cast cannot fail, because the constructor only accepts a FriendActions receiver.
     */
    override fun invoke() {
        (receiver as FriendActions).showStaffOverviewInfo()
    }
}
