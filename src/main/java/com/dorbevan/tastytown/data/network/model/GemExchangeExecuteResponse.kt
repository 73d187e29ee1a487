/*
 * Serializable gem exchange result describing the source goods and the reward's identity, quality,
 * star level and attribute.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from incoming JSON, and all other fields are required.
 */
@Serializable
data class GemExchangeExecuteResponse(
    val message: String,
    val sourceGoodsCode: String,
    val sourceName: String,
    val rewardGoodsCode: String,
    val rewardName: String,
    val rewardImageUrl: String = "",
    val rewardUserGoodsId: Long? = null,
    val qualityNo: Int,
    val qualityCode: String,
    val starNo: Int,
    val attrCode: String? = null,
    val exchangeRate: Int = 100
)
