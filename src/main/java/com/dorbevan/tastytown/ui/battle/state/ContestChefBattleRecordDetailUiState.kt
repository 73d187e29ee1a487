/*
 * Holds the contest chef record detail state with the same shared fields. Unlike the plain battle
 * variant, its record id is a non-null string.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.BattleRecordDetailUi

data class ContestChefBattleRecordDetailUiState(
    val currentRecordId: String = "",
    override val currentRecord: BattleRecordDetailUi? = null,
    override val loading: Boolean = false,
    override val error: String? = null
) : BattleRecordDetailPageState
