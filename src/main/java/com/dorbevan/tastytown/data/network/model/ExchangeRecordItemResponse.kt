/*
 * Describes one item entry in an exchange record, serializable through kotlinx.serialization for
 * network payloads.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeRecordItemResponse(
    val itemType: String,
    val itemCode: String,
    val quantity: Long,
    val itemName: String,
    val iconUrl: String
)
