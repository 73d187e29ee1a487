/*
 * Immutable value tying a cell identifier to a region code and integer slot index.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardCellSlotData(
    val cellId: String,
    val regionCode: String,
    val slotIndex: Int
)
