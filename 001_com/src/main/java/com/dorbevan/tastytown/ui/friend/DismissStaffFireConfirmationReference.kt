package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to one FriendActions receiver. invoke casts it back because the stored receiver is
 * untyped.
 */
private class DismissStaffFireConfirmationReference(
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
