/*
 * Immutable value pairing a chest's code, name and remaining quantity with its list of rewards.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleTreasureOpenResult(
    val chestCode: TempleTreasureChestCode,
    val chestName: String,
    val remainingQuantity: Long,
    val rewards: List<TempleTreasureOpenReward>,
)
