/*
 * Holds the battle record detail state, where a null record id means no record is selected yet. It
 * shares its fields through the common page-state interface.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.BattleRecordDetailUi

data class BattleRecordDetailUiState(
    val currentRecordId: String? = null,
    override val currentRecord: BattleRecordDetailUi? = null,
    override val loading: Boolean = false,
    override val error: String? = null
) : BattleRecordDetailPageState
