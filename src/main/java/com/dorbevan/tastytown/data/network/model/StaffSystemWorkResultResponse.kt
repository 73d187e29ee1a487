/*
 * Serializable data class that carries the result of a staff work task: title and body text, gold
 * reward and balance, reward goods, a discard flag and the count of lost staff.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When a key is missing from the input, kotlinx.serialization uses the declared default: an empty
 * string, zero or false.
 */
@Serializable
data class StaffSystemWorkResultResponse(
    val title: String = "",
    val body: String = "",
    val rewardGold: Int = 0,
    val goldCoins: Long = 0L,
    val outcome: String = "",
    val taskCode: String = "",
    val badEventLevel: Int = 0,
    val rewardGoodsCode: String = "",
    val rewardGoodsName: String = "",
    val rewardGoodsQuantity: Long = 0L,
    val goodsDiscarded: Boolean = false,
    val lostStaffCount: Int = 0
)
