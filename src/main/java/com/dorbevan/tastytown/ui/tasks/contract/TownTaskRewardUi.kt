/*
 * Describes one reward entry, with its quantity held as a Long.
 */
package com.dorbevan.tastytown.ui.tasks.contract

data class TownTaskRewardUi(
    val rewardKind: String,
    val rewardCode: String,
    val rewardName: String,
    val quantity: Long,
    val iconUrl: String
)
