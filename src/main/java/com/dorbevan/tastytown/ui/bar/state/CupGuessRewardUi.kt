/*
 * Holds one reward entry's display fields, including a discarded flag and its reason.
 */
package com.dorbevan.tastytown.ui.bar.state

data class CupGuessRewardUi(
    val itemCode: String,
    val rewardType: String,
    val name: String,
    val quantity: Long,
    val imageUrl: String,
    val discarded: Boolean,
    val discardReason: String
)
