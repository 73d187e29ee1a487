/*
 * Display model for one round-reward item, keeping total, granted and pending quantities as
 * separate Long counts that default to zero.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestRoundRewardItemUi(
    val goodsCode: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val quantity: Long = 0L,
    val grantedQuantity: Long = 0L,
    val pendingQuantity: Long = 0L,
)
