/*
 * Pairs a result message with the updated facility slot list.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi

data class FacilityInstallResult(
    val message: String,
    val facilities: List<FacilitySlotUi>
)
