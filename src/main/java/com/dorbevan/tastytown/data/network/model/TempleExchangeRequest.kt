/*
 * Serializable exchange request body; callers must supply sceneCode, exchangeCode and versionNo,
 * while quantity and activityCode fall back to their defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleExchangeRequest(
    val sceneCode: String,      // 场景唯一标识
    val exchangeCode: String,   // 兑换项唯一标识
    val versionNo: Int,         // 版本号
    val quantity: Int = 1,      // 兑换次数，默认 1
    val activityCode: String? = null,  // 可选：活动码
)
