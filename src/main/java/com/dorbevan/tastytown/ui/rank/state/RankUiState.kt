/*
 * Nests the town ranking state under a parent rank state, defaulting to a fresh TownRankUiState.
 */
package com.dorbevan.tastytown.ui.rank.state

import com.dorbevan.tastytown.ui.rank.contract.TownRankUiState

data class RankUiState(
    val townRank: TownRankUiState = TownRankUiState(),
)
