/*
 * Holds the floor list and selected floor number, deriving the current floor from them.
 */
package com.dorbevan.tastytown.ui.home.shared.floor.state

import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorInfoUi

data class FloorState(
    val floors: List<FloorInfoUi> = emptyList(),
    val selectedFloor: Int = 1
) {
    /**
     * Null when no entry matches the selected floor; with duplicate floor numbers the first match
     * wins.
     */
    val currentFloorUi: FloorInfoUi?
        get() = floors.firstOrNull { it.floor == selectedFloor }
}
