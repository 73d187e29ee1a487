/*
 * One scratch-card cell, keyed by cellId, regionCode and slotIndex; display fields default to
 * empty and highlighted to false.
 */
package com.dorbevan.tastytown.ui.lottery.contract

data class ScratchCardCellUi(
    val cellId: String,
    val regionCode: String,
    val slotIndex: Int,
    val contentType: String = "",
    val title: String = "",
    val amountText: String = "",
    val iconUrl: String = "",
    val highlighted: Boolean = false,
)
