package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to closeFriendSearchDialog. The name and the JVM descriptor must match the
 * target method.
 */
private class CloseFriendSearchDialogReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "closeFriendSearchDialog",
    "closeFriendSearchDialog()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).closeFriendSearchDialog()
    }
}
