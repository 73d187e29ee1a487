/*
 * Carries one shop purchase result: SKU and goods codes, goods name, unit and total price,
 * requested and granted quantities, current owned count and a toast text.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopPurchaseResultData(
    val skuId: Long,
    val shopGoodsCode: String,
    val goodsCode: String,
    val goodsName: String,
    val unitPrice: Long,
    val totalPrice: Long,
    val quantity: Int,
    val grantedQuantity: Long,
    val currentOwnedQuantity: Long,
    val toast: String
)
