package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callback form of openFriendSearchDialog, bound to the FriendActions passed in.
 */
private class OpenFriendSearchDialogReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "openFriendSearchDialog",
    "openFriendSearchDialog()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).openFriendSearchDialog()
    }
}
