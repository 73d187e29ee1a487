package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to a FriendActions instance. Descriptor goFriendFirstPage()V means no parameters and a
 * Unit result.
 */
private class GoFriendFirstPageReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "goFriendFirstPage",
    "goFriendFirstPage()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).goFriendFirstPage()
    }
}
