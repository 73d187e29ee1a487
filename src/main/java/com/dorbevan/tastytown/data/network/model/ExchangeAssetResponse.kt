/*
 * Serializable network model of an asset item with separate owned and usable quantities; only
 * locked may be null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeAssetResponse(
    val itemType: String,
    val itemCode: String,
    val itemName: String,
    val iconUrl: String,
    val ownedQuantity: Long,
    val usableQuantity: Long,
    val locked: Int?
)
