/*
 * Mirrors FoodComposeAllResponse field for field, so both replies decode the same JSON shape yet
 * stay distinct types.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodComposeResultResponse(
    val remainCount: Int,
    val composeType: Int,
    val decomposeType: Int,
    val summary: CupboardSummaryResponse,
    val energy: Int,
    val message: String
)
