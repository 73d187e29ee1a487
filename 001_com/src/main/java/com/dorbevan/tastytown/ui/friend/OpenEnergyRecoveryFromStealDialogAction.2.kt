package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Holds no state; everything that happens on invoke is decided inside NeighborDetailActions.
 */
internal class OpenEnergyRecoveryFromStealDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.openEnergyRecoveryFromStealDialog()
    }
}
