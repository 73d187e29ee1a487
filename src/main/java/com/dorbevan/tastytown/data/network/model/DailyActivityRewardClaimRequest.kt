package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 每日活动进度领取请求模型。
 */
@Serializable
data class DailyActivityRewardClaimRequest(
    val rewardCode: String,
)
