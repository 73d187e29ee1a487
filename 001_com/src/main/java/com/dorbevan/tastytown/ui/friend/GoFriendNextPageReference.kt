package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and descriptor strings identify goFriendNextPage and must stay in sync with it.
 */
private class GoFriendNextPageReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "goFriendNextPage",
    "goFriendNextPage()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).goFriendNextPage()
    }
}
