/*
 * Carries one scratch card cell's display content, keyed by cell id, region code and slot index,
 * and is converted to and from serialized form by kotlinx serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardCellResultResponse(
    val cellId: String,
    val regionCode: String,
    val slotIndex: Int,
    val contentType: String,
    val title: String,
    val amountText: String,
    val iconUrl: String,
    val highlighted: Boolean
)
