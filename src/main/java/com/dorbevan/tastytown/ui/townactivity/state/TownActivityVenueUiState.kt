/*
 * Holds the venue screen's state as one immutable value. Defaults mean nothing is loaded, there is
 * no error and the codes are empty.
 */
package com.dorbevan.tastytown.ui.townactivity.state

import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityVenue

data class TownActivityVenueUiState(
    val venue: TownActivityVenue? = null,
    val pageCode: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    val supplyLoading: Boolean = false,
    val exchangeSceneCode: String = "",
)
