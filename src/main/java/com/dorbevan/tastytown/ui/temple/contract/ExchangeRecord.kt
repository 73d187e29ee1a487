/*
 * Holds one exchange record: its quantity, the items consumed and rewarded, and its creation time
 * as a string.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeRecord(
    private val recordId: Long,
    private val sceneCode: String,
    private val exchangeCode: String,
    private val activityCode: String?,
    private val versionNo: Int,
    val quantity: Int,
    val consumedItems: List<ExchangeRecordItem>,
    val rewardItems: List<ExchangeRecordItem>,
    val createTime: String,
)
