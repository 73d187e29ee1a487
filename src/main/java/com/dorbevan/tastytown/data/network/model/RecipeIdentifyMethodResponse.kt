/*
 * Serializable network model for one identify method: goods and icon details, owned count,
 * quantity bounds and fragment-level bounds.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A payload without quantityOptions still decodes, giving an empty list.
 */
@Serializable
data class RecipeIdentifyMethodResponse(
    val methodCode: String,
    val content: String,
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val ownedCount: Int,
    val purchaseGoodsCode: String,
    val minQuantity: Int,
    val maxQuantity: Int,
    val defaultQuantity: Int,
    val fragmentLevelMin: Int,
    val fragmentLevelMax: Int,
    val quantityOptions: List<RecipeIdentifyQuantityOptionResponse> = emptyList()
)
