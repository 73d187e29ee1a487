/*
 * Serializable network model for one goods asset, holding its identity, icon, owned and usable
 * quantities, and lock and exclusive flags.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityGoodsAssetResponse(
    val itemType: String,
    val itemCode: String,
    val itemName: String,
    val iconUrl: String,
    val ownedQuantity: Long,
    val usableQuantity: Long,
    val locked: Int?,
    val exclusive: Boolean,
)
