/*
 * Holds one decoded reward line: the item, its quantity split into granted and discarded amounts,
 * the discard reason and the owned count afterwards.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleDecomposeRewardResponse(
    val rewardType: String,
    val rewardCode: String,
    val rewardName: String,
    val iconUrl: String,
    val quantity: Long,
    val grantedQuantity: Long,
    val discardedQuantity: Long,
    val foodLevel: Int,
    val inventoryContainer: String,
    val ownedCountAfter: Long,
    val discardReason: String,
)
