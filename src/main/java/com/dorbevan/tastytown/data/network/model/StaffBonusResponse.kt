/*
 * Decodes a VIP flag and a list of bonus slots; absent keys decode as false and an empty list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffBonusResponse(
    val isVip: Boolean = false,
    val slots: List<StaffBonusSlotResponse> = emptyList()
)
