/*
 * Display state for one battle reward: its name, amount, image URL and reward code.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class BattleRewardUi(
    val name: String,
    val amount: Int,
    val imageUrl: String,
    val rewardCode: String
)
