/*
 * One warehouse picker entry: id, display fields, quantity and selectability.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding accepts input missing the defaulted reason, coin and tip fields.
 */
@Serializable
data class WarehousePickerItemResponse(
    val userGoodsId: Long,
    val name: String,
    val iconUrl: String,
    val quantity: Long,
    val selectable: Boolean,
    val unavailableReason: String? = null,
    val recycleCoin: Long = 0,
    val recycleTipMessage: String = "",
)
