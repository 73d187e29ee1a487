/*
 * Names a scratch card cell's position by id, region code and slot index, with no content fields.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardCellSlotResponse(
    val cellId: String,
    val regionCode: String,
    val slotIndex: Int
)
