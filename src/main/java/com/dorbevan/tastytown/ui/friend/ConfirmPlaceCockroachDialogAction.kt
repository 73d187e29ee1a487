/*
 * Wraps FriendDetailActions.confirmPlaceCockroachDialog in a no-argument function object that UI
 * code can call.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

internal class ConfirmPlaceCockroachDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.confirmPlaceCockroachDialog()
}
