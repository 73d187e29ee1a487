package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to goFriendLastPage. Arity 0 matches the Function0 interface it
 * implements.
 */
private class GoFriendLastPageReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "goFriendLastPage",
    "goFriendLastPage()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).goFriendLastPage()
    }
}
