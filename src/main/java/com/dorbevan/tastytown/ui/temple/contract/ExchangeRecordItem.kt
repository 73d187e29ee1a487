/*
 * One consumed or rewarded item line in an exchange record.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeRecordItem(
    private val itemType: String,
    private val itemCode: String,
    val quantity: Long,
    val itemName: String,
    private val iconUrl: String,
)
