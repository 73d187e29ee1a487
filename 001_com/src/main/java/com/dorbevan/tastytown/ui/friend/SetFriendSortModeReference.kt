package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendSortMode
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 with a FriendSortMode argument. The descriptor string must change if that parameter type
 * moves.
 */
private class SetFriendSortModeReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    1,
    receiver,
    FriendActions::class.java,
    "setFriendSortMode",
    "setFriendSortMode(Lcom/dorbevan/tastytown/ui/friend/contract/FriendSortMode;)V",
    0,
), Function1<FriendSortMode, Unit> {
    override fun invoke(p1: FriendSortMode) {
        (receiver as FriendActions).setFriendSortMode(p1)
    }
}
