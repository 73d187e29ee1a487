package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

private class OpenFriendNotificationsReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "openFriendNotifications",
    "openFriendNotifications()V",
    0,
), Function0<Unit> {
    /**
     * Each call forwards to openFriendNotifications on the bound receiver. Nothing is cached
     * between calls.
     */
    override fun invoke() {
        (receiver as FriendActions).openFriendNotifications()
    }
}
