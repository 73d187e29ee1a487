/*
 * State for the detail view of one friend chef battle record.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRecordDetailUi

/**
 * The record id, record and error all default to null.
 */
data class FriendChefBattleRecordDetailUiState(
    val currentRecordId: String? = null,
    val currentRecord: FriendChefBattleRecordDetailUi? = null,
    val loading: Boolean = false,
    val error: String? = null,
)
