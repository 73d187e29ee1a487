package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Forwards to goFriendPrevPage on the bound receiver, usable wherever a () -> Unit is expected.
 */
private class GoFriendPrevPageReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "goFriendPrevPage",
    "goFriendPrevPage()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).goFriendPrevPage()
    }
}
