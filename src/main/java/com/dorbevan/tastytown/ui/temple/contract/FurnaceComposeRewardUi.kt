/*
 * Immutable reward record whose only public fields are rewardName, iconUrl and inventoryContainer;
 * the private fields still take part in equals, hashCode and toString.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class FurnaceComposeRewardUi(
    private val rewardType: String,
    private val rewardCode: String,
    val rewardName: String,
    val iconUrl: String,
    private val quantity: Long,
    private val foodLevel: Int,
    val inventoryContainer: String,
    private val ownedCountAfter: Long,
    private val discarded: Boolean,
    private val discardReason: String,
)
