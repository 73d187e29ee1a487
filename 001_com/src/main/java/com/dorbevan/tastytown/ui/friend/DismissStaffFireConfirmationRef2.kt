package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Same target as DismissStaffFireConfirmationReference. Both call dismissStaffFireConfirmation on
 * their own receiver.
 */
private class DismissStaffFireConfirmationRef2(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "dismissStaffFireConfirmation",
    "dismissStaffFireConfirmation()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).dismissStaffFireConfirmation()
    }
}
