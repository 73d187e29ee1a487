/*
 * Decodes one darts reward from JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * foodLevel, discarded and discardReason may be absent from the JSON; any other missing field
 * makes decoding fail.
 */
@Serializable
data class BarDartsRewardResponse(
    val itemCode: String,
    val rewardType: String,
    val name: String,
    val foodLevel: Int? = null,
    val quantity: Long,
    val iconId: Long,
    val imageUrl: String,
    val discarded: Boolean = false,
    val discardReason: String = ""
)
