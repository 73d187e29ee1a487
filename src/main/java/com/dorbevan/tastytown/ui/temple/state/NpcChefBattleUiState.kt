/*
 * Holds the NPC chef battle screen's state as one immutable value; by default both cost animations
 * are null and the snapshot is empty.
 */
package com.dorbevan.tastytown.ui.temple.state

import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot

data class NpcChefBattleUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val busy: Boolean = false,
    val error: String? = null,
    val judgeCommentsAnimated: Boolean = false,
    val challengeBookCostAnimation: NpcChefBattleResourceCostAnimation? = null,
    val energyCostAnimation: NpcChefBattleEnergyCostAnimation? = null,
    val snapshot: NpcChefBattleSnapshot = NpcChefBattleSnapshot()
)
