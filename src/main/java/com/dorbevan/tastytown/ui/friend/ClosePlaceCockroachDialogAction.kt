/*
 * Wraps FriendDetailActions.closePlaceCockroachDialog in a no-argument function object that UI
 * code can call.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

internal class ClosePlaceCockroachDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.closePlaceCockroachDialog()
}
