/*
 * Holds one reward from a gift-redeem response; kotlinx.serialization needs every field present in
 * the JSON, since none has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GiftRedeemRewardResponse(
    val rewardType: String,
    val rewardCode: String,
    val name: String,
    val quantity: Long,
    val grantedQuantity: Long,
    val grantStatus: String,
    val grantMessage: String,
    val imageUrl: String,
)
