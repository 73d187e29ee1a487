/*
 * Decodable scratch card details with code, integer config version, batch code, help text and
 * prize tiers; no field has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardInfoResponse(
    val cardCode: String,
    val configVersion: Int,
    val batchCode: String,
    val helpDescription: String,
    val prizeTiers: List<ScratchCardPrizeTierInfoResponse>,
)
