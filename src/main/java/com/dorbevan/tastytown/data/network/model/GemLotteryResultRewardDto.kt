/*
 * Data holder for one reward entry, decoded with kotlinx.serialization; itemNo and rareLevel are
 * private, so no code outside the class can read them.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from the input; the rest are required.
 */
@Serializable
data class GemLotteryResultRewardDto(
    private val itemNo: String,
    val rewardType: String,
    val goodsCode: String? = null,
    val goodsName: String,
    val qty: Long,
    private val rareLevel: Int? = null,
    val discarded: Boolean = false,
    val iconUrl: String = "",
    val quantityText: String,
)
