/*
 * A () -> Unit callback holding the actions; each invocation forwards to onFlipAllCabinets.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions

private class FriendCupboardFlipAllCabinets(private val actions: FriendCupboardActions) : () -> Unit {
    override fun invoke() = actions.onFlipAllCabinets()
}
