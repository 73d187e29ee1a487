/*
 * Serializable record of one item: its type, code and quantity.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeItemFactResponse(
    val itemType: String,
    val itemCode: String,
    val quantity: Long,
)
