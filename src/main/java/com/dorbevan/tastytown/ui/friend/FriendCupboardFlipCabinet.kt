/*
 * An (Int) -> Unit callback; each call passes its localIndex unchanged to onFlipCabinet.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions

private class FriendCupboardFlipCabinet(private val actions: FriendCupboardActions) : (Int) -> Unit {
    override fun invoke(localIndex: Int) = actions.onFlipCabinet(localIndex)
}
