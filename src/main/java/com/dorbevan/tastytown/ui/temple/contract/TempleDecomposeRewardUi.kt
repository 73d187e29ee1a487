/*
 * Holds one reward from decomposing, splitting its quantity into granted and discarded amounts and
 * recording the owned count afterwards and a reason for any discard.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleDecomposeRewardUi(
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
    val discardReason: String
)
