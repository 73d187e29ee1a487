/*
 * Serializable star-apply reply; fields absent from the payload fall back to empty text or zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StarApplyResponse(
    val message: String = "",
    val restStar: Int = 0,
    val restStarText: String = "",
    val goldCoins: Long = 0L,
    val oilCapacityMl: Int = 0,
    val oilCurrentMl: Long = 0L,
)
