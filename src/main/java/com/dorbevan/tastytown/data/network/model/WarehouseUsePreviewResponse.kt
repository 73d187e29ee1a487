/*
 * Describes a preview of using one stored goods item: its identity and quantity, whether it is
 * available and why not, quantity limits and default, and display texts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Properties with defaults are optional when decoding, so a response missing those keys yields
 * quantityMode SINGLE with minimum, maximum and default quantity all 1, and empty icon, title and
 * description.
 */
@Serializable
data class WarehouseUsePreviewResponse(
    val userGoodsId: Long,
    val goodsCode: String,
    val name: String,
    val iconUrl: String = "",
    val quantity: Long,
    val available: Boolean,
    val reason: String? = null,
    val quantityMode: String = "SINGLE",
    val minQuantity: Int = 1,
    val maxQuantity: Int = 1,
    val defaultQuantity: Int = 1,
    val title: String = "",
    val desc: String = "",
    val effectText: String? = null,
    val costText: String? = null,
    val confirmText: String = "确认使用"
)
