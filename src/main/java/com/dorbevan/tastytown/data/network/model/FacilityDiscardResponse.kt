/*
 * Decoded discard reply: a message and the facility slot list, with either field left empty when
 * absent from the payload.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FacilityDiscardResponse(
    val message: String = "",
    val facilities: List<FacilitySlotResponse> = emptyList()
)
