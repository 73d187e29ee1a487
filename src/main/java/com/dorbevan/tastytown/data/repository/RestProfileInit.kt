/*
 * Groups the initial home state (layout, global UI state, profile, facility slots and a total
 * point count) into one value.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.contract.RestProfile
import com.dorbevan.tastytown.ui.home.state.GlobalUiState

/**
 * Declared public, unlike the internal classes above.
 */
data class RestProfileInit(
    val homeLayout: HomeLayout,
    val globalUiState: GlobalUiState,
    val restProfile: RestProfile,
    val facilitySlots: List<FacilitySlotUi>,
    val totalPoints: Int
)
