/*
 * Turns the call that opens the energy recovery dialog from steal into no-argument function
 * objects, one for each actions interface.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

internal class OpenEnergyRecoveryFromStealDialogAction(
    private val actions: FriendDetailActions
) : () -> Unit {
    override fun invoke() = actions.openEnergyRecoveryFromStealDialog()
}

/**
 * Forwards the same open call to NeighborDetailActions instead of FriendDetailActions.
 */
internal class NeighborOpenEnergyRecoveryFromStealDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.openEnergyRecoveryFromStealDialog()
    }
}
