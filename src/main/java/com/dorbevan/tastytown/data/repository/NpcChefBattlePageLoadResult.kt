/*
 * Pairs an NpcChefBattleSnapshot with the current energy value in one result.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot

data class NpcChefBattlePageLoadResult(
    val snapshot: NpcChefBattleSnapshot,
    val currentEnergy: Int,
)
