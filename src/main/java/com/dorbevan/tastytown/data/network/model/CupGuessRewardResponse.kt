/*
 * Decodes one reward entry via kotlinx.serialization; foodLevel, discarded and discardReason have
 * defaults, so payloads may omit them, while any other missing field fails decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CupGuessRewardResponse(
    val rewardType: String,
    val foodCode: String,
    val goodsCode: String,
    val name: String,
    val foodLevel: Int? = null,
    val quantity: Long,
    val imageUrl: String,
    val discarded: Boolean = false,
    val discardReason: String = "",
)
