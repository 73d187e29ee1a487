/*
 * Pairs the market and servant work states, each starting from its defaults.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class WorkTabUiState(
    val marketWork: MarketWorkUiState = MarketWorkUiState(),
    val servantWork: ServantWorkUiState = ServantWorkUiState()
)
