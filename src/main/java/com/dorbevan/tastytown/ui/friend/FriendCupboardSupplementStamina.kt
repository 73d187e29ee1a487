/*
 * A () -> Unit callback wrapping the actions; every invocation forwards to onSupplementStamina.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions

private class FriendCupboardSupplementStamina(private val actions: FriendCupboardActions) : () -> Unit {
    override fun invoke() = actions.onSupplementStamina()
}
