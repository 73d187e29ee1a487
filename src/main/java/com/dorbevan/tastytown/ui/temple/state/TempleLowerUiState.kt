/*
 * Holds the lower temple screen's state as one immutable value: the NPC's picture, name and
 * message, the tower floors, the elder hall and an optional NPC detail dialog.
 */
package com.dorbevan.tastytown.ui.temple.state

import com.dorbevan.tastytown.ui.temple.contract.TempleLowerElderHall
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcDetail

/**
 * By default the state is uninitialized and not loading, with no error, no tower floors and a null
 * detail dialog, so there is nothing to show.
 */
data class TempleLowerUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val npcUrl: String = "",
    val npcName: String = "",
    val npcMessage: String = "",
    val towerSectionSubtitle: String = "",
    val towerFloors: List<TempleLowerTowerFloor> = emptyList(),
    val elderHall: TempleLowerElderHall = TempleLowerElderHall(),
    val npcDetailLoadingCode: String = "",
    val towerNpcDetailDialog: TempleLowerTowerNpcDetail? = null
)
