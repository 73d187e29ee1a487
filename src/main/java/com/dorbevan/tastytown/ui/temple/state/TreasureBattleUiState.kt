/*
 * Immutable treasure battle screen state; defaults mean not yet initialized, still loading, idle,
 * error-free, with an empty snapshot and zero seconds remaining.
 */
package com.dorbevan.tastytown.ui.temple.state

import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSnapshot

data class TreasureBattleUiState(
    val initialized: Boolean = false,
    val loading: Boolean = true,
    val busy: Boolean = false,
    val attacking: Boolean = false,
    val preparingNextRound: Boolean = false,
    val error: String? = null,
    val snapshot: TreasureBattleSnapshot = TreasureBattleSnapshot(),
    val remainingSeconds: Long = 0L,
    val hitPulseKey: Int = 0,
)
