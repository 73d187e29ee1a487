/*
 * Decoded install reply: a message and the facility slot list, with missing fields defaulting to
 * empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FacilityInstallResponse(
    val message: String = "",
    val facilities: List<FacilitySlotResponse> = emptyList()
)
