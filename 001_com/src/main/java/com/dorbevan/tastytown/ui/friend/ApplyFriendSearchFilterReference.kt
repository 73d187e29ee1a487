package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches Function1. The descriptor names FriendSearchFilter, so renaming or moving that
 * type means updating this string.
 */
private class ApplyFriendSearchFilterReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    1,
    receiver,
    FriendActions::class.java,
    "applyFriendSearchFilter",
    "applyFriendSearchFilter(Lcom/dorbevan/tastytown/ui/friend/contract/FriendSearchFilter;)V",
    0,
), Function1<FriendSearchFilter, Unit> {
    override fun invoke(p1: FriendSearchFilter) {
        (receiver as FriendActions).applyFriendSearchFilter(p1)
    }
}
