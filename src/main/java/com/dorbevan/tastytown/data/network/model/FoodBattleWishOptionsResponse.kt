/*
 * Response model wrapping a list of wishes; all three fields must be present when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleWishOptionsResponse(
    val description: String,
    val wishRewardRankLimit: Int,
    val items: List<FoodBattleWishDto>,
)
