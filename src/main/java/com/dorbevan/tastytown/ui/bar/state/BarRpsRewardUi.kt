/*
 * Describes one reward item with its quantity and image, and whether and why it was discarded.
 */
package com.dorbevan.tastytown.ui.bar.state

data class BarRpsRewardUi(
    val rewardType: String,
    val name: String,
    val quantity: Long,
    val imageUrl: String,
    val discarded: Boolean,
    val discardReason: String
)
