/*
 * Immutable holder for one goods entry, where every field defaults to empty or zero.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class RecipeIdentifyGoodsUi(
    val goodsCode: String = "",
    val goodsName: String = "",
    val iconUrl: String = "",
    val ownedCount: Int = 0,
    val purchaseGoodsCode: String = "",
)
