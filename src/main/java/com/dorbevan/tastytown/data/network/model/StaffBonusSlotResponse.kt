/*
 * Serializable staff bonus slot model; each field has a default, so decoding still succeeds when a
 * field is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffBonusSlotResponse(
    val slotId: String = "",
    val description: String = "",
    val progress: Double = 0.0,
    val remainSeconds: Long = 0
)
