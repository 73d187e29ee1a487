package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

/**
 * Forwards on every call; this wrapper adds no checks, state or return value.
 */
internal class OpenEnergyRecoveryFromStealDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.openEnergyRecoveryFromStealDialog()
}
