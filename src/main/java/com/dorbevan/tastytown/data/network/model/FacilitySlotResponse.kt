package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * One facility slot; detail is null while the slot is empty.
 */
@Serializable
data class FacilitySlotResponse(
    val slotNo: Int = 0,
    val vipSlot: Boolean = false,
    val installed: Boolean = false,
    val detail: FacilityDetailResponse? = null,
)
