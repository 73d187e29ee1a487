/*
 * Click callback bound to one tower floor; invoking it passes that same floor to the actions'
 * floor-click handler.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor

internal class TempleLowerFloorClick(
    private val actions: TempleLowerActions,
    private val floor: TempleLowerTowerFloor,
) : () -> Unit {
    override fun invoke() {
        actions.onFloorClick(floor)
    }
}
