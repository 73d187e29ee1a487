package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to confirmStaffFire. The name and descriptor strings must follow the
 * method.
 */
private class ConfirmStaffFireReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "confirmStaffFire",
    "confirmStaffFire()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).confirmStaffFire()
    }
}
