/*
 * Holds a discard outcome: a message plus the updated facility slots.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi

data class FacilityDiscardResult(
    val message: String,
    val facilities: List<FacilitySlotUi>
)
