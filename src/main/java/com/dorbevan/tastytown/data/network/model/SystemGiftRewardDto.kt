package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 单条系统赠送奖励项。
 */
@Serializable
data class SystemGiftRewardDto(
    val rewardType: String,
    val rewardCode: String,
    val name: String,
    val quantity: Long,
    val imageUrl: String,
    val grantedQuantity: Long = 0,
    val grantStatus: String = "",
    val grantMessage: String = ""
)
