package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 開獎可獲得的獎項。 */
@Serializable
data class GemLotteryRewardDto(
    val itemNo: String,
    private val rewardType: String,
    private val goodsCode: String? = null,
    val label: String,
    val hint: String,
    private val qty: Long = 1,
    private val weight: Double = 0.0,
    private val rareLevel: Int? = null,
)
