/*
 * Describes one reward, keeping the listed quantity apart from the granted quantity, along with
 * that grant's status and message.
 */
package com.dorbevan.tastytown.ui.systemgift.contract

data class SystemGiftRewardUi(
    val rewardType: String,
    val rewardCode: String,
    val name: String,
    val quantity: Long,
    val imageUrl: String,
    val grantedQuantity: Long,
    val grantStatus: String,
    val grantMessage: String,
)
