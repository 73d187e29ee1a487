/*
 * Holds one goods item, with its owned count and a separate purchase code, as decoded by
 * kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding needs every key.
 */
@Serializable
data class RecipeIdentifyGoodsResponse(
    val goodsCode: String,          // 物品编码
    val goodsName: String,          // 物品名称
    val iconUrl: String,            // 物品图标URL
    val ownedCount: Int,            // 持有数量
    val purchaseGoodsCode: String   // 购买物品编码
)
