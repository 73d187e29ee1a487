/*
 * Describes one exchange record, serializable through kotlinx.serialization, pairing the items
 * consumed with the items rewarded, each held as a list of ExchangeRecordItemResponse entries.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeRecordResponse(
    val recordId: Long,
    val sceneCode: String,
    val exchangeCode: String,
    val activityCode: String?,
    val versionNo: Int,
    val quantity: Int,
    val consumedItems: List<ExchangeRecordItemResponse>,
    val rewardItems: List<ExchangeRecordItemResponse>,
    val createTime: String
)
