/*
 * Renders one lazy-list row of tower floors as a floor card, giving each card its own avatar and
 * floor click callbacks built from the shared actions.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor
import com.dorbevan.tastytown.ui.temple.state.TempleLowerUiState

internal class TempleLowerFloorItem(
    private val items: List<TempleLowerTowerFloor>,
    private val state: TempleLowerUiState,
    private val actions: TempleLowerActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val floor = items[index]
        // The card shows as loading only when the state's NPC detail loading code equals this
        // floor's tower NPC code.
        val areEqual = state.npcDetailLoadingCode == floor.towerNpcCode
        FloorCard(
            floor,
            areEqual,
            TempleLowerNpcAvatarClick(actions, floor),
            TempleLowerFloorClick(actions, floor),
        )
    }
}
