/*
 * Describes one activity drop record decoded from JSON by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so a missing key fails decoding; the private fields are still
 * serialized.
 */
@Serializable
data class TownActivityDropRecordResponse(
    val id: Long,
    val sourceCode: String,
    val sourceName: String,
    private val sourceTargetCode: String,
    val result: String,
    val goodsCode: String,
    val goodsName: String,
    private val iconUrl: String,
    val grantedQuantity: Long,
    val createTime: String
)
