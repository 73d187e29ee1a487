/*
 * Serializable request body giving the goods code for claiming a gold facility reward.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
internal data class RestaurantGoldFacilityRewardClaimRequest(
    private val goodsCode: String
)
