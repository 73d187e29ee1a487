package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * Stateless function object, so one instance can be passed wherever a no-argument callback is
 * expected.
 */
internal class CloseMedalDialogAction(private val actions: NeighborDetailActions) : () -> Unit {
    override fun invoke() {
        actions.closeMedalDialog()
    }
}
