package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Adapts closeMedalDialog to Function0 so it can be passed as a plain callback.
 */
private class CloseMedalDialogReference(
    receiver: FriendActions,
) : FunctionReferenceImpl(
    0,
    receiver,
    FriendActions::class.java,
    "closeMedalDialog",
    "closeMedalDialog()V",
    0,
), Function0<Unit> {
    override fun invoke() {
        (receiver as FriendActions).closeMedalDialog()
    }
}
