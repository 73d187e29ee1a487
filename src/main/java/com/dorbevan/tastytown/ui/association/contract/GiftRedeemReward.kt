/*
 * One reward from a gift-code redemption, with requested and granted quantities and grant status.
 */
package com.dorbevan.tastytown.ui.association.contract

data class GiftRedeemReward(
    val rewardType: String,
    val rewardCode: String,
    val name: String,
    val quantity: Long,
    val grantedQuantity: Long,
    val grantStatus: String,
    val grantMessage: String,
    val imageUrl: String,
)
