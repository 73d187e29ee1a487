package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Holds its FriendActions receiver for life. Each invoke calls dismissStaffInfoDialog on it.
 */
private class DismissStaffInfoDialogReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "dismissStaffInfoDialog",
    "dismissStaffInfoDialog()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).dismissStaffInfoDialog()
    }
}
