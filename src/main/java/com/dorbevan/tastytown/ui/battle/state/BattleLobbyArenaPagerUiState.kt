/*
 * Holds immutable arena list paging state; pageIndex and totalPages both default to 1, so an empty
 * list still reports one page.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaSortOrder

data class BattleLobbyArenaPagerUiState(
    val pageIndex: Int = 1,
    val pageSize: Int = 10,
    val totalCount: Int = 0,
    val totalPages: Int = 1,
    val sortOrder: BattleLobbyArenaSortOrder = BattleLobbyArenaSortOrder.Asc,
    val onlyChallengeable: Boolean = false
)
