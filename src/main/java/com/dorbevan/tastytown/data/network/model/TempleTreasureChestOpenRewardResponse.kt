/*
 * Describes one reward from opening a chest, with its quantity split into granted and discarded
 * amounts and a reason for the discard.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * None of the fields has a default, so decoding needs every one of them.
 */
@Serializable
data class TempleTreasureChestOpenRewardResponse(
    val rewardType: String,
    val rewardCode: String,
    val rewardName: String,
    val imageUrl: String,
    val quantity: Long,
    val grantedQuantity: Long,
    val discardedQuantity: Long,
    val discardReason: String,
)
