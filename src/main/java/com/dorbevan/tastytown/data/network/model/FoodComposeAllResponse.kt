/*
 * Holds a decoded compose-all reply: remaining count, compose and decompose type codes, cupboard
 * summary, energy and message.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodComposeAllResponse(
    val remainCount: Int,
    val composeType: Int,
    val decomposeType: Int,
    val summary: CupboardSummaryResponse,
    val energy: Int,
    val message: String
)
