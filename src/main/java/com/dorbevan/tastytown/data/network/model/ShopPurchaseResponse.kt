/*
 * Decoded result of a shop purchase: item identifiers and name, prices, granted and owned
 * quantities, and an optional message and asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * The null defaults let JSON without toast or assets still decode.
 */
@Serializable
data class ShopPurchaseResponse(
    val skuId: Long,
    val shopGoodsCode: String,
    val goodsCode: String,
    val goodsName: String,
    val unitPrice: Long,
    val totalPrice: Long,
    val quantity: Int,
    val grantedQuantity: Long,
    val currentOwnedQuantity: Long,
    val toast: String? = null,
    val assets: GlobalAssetSnapshotResponse? = null
)
