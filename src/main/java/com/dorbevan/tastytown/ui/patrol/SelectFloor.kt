/*
 * Forwards the received floor number unchanged to PatrolActions.selectFloor, with no range check
 * here.
 */
package com.dorbevan.tastytown.ui.patrol

import com.dorbevan.tastytown.ui.patrol.actions.PatrolActions

internal class SelectFloor(
    private val actions: PatrolActions,
) : (Int) -> Unit {
    override fun invoke(floor: Int) {
        actions.selectFloor(floor)
    }

}
