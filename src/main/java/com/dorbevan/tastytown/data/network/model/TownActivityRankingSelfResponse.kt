/*
 * Carries a rank and a total earned amount, decoded from JSON by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityRankingSelfResponse(
    val rank: Long,
    val totalEarned: Long,
)
