/*
 * Binds one FriendActions receiver as a no-argument callback; each invoke calls confirmStaffFire
 * on it.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

private class ConfirmStaffFireReference(
    private val receiver: FriendActions,
) : Function0<Unit> {
    override fun invoke() {
        receiver.confirmStaffFire()
    }
}
