/*
 * Holds one warehouse goods entry in a form that kotlinx.serialization can encode and decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input, but a missing id, name, iconUrl, quantity or
 * action makes decoding fail.
 */
@Serializable
data class WarehouseGoodsItemDto(

    val id: Long,
    val name: String,
    val goodsCode: String = "",
    val iconUrl: String,
    val quantity: Long,
    val action: WarehouseGoodsActionDto,
    val dialogStyle: String = "Default",
    val displayType: String = "GOODS",
    val kitchenware: WarehouseKitchenwareDto? = null,
    val expireAt: String? = null,
    val expired: Boolean = false
)
