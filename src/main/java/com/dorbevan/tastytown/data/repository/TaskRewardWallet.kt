/*
 * Holds gold, experience, level and yuanbao figures as plain numbers after a reward.
 */
package com.dorbevan.tastytown.data.repository

data class TaskRewardWallet(
    val goldCoins: Long,
    val expCurrent: Long,
    val restLevel: Int,
    val expNextLevelStart: Long,
    val yuanbao: Long,
    val yuanbaoPoints: Long,
)
