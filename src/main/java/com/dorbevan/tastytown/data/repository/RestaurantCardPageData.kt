/*
 * Carries a restaurant card for the UI, plus optional global state, a message that defaults to
 * empty and an optional restaurant name.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.RestaurantCardUi
import com.dorbevan.tastytown.ui.home.state.GlobalUiState

data class RestaurantCardPageData(
    val globalUiState: GlobalUiState? = null,
    val restaurantCardUi: RestaurantCardUi,
    val message: String = "",
    val restaurantName: String? = null
)
