/*
 * Holds the display data for one scratch card cell, identified by its cell id and placed by region
 * code and slot index.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardCellResultData(
    val cellId: String,
    val regionCode: String,
    val slotIndex: Int,
    val contentType: String,
    val title: String,
    val amountText: String,
    val iconUrl: String,
    val highlighted: Boolean
)
