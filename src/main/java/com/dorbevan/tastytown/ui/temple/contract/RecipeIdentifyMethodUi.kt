/*
 * Immutable holder for one identify method with its goods, quantity bounds, fragment level range
 * and per-quantity options; quantity and level fields default to 1, and the options default to
 * empty.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class RecipeIdentifyMethodUi(
    val methodCode: String = "",
    val content: String = "",
    val goodsCode: String = "",
    val goodsName: String = "",
    val iconUrl: String = "",
    val ownedCount: Int = 0,
    val purchaseGoodsCode: String = "",
    val minQuantity: Int = 1,
    val maxQuantity: Int = 1,
    val defaultQuantity: Int = 1,
    val fragmentLevelMin: Int = 1,
    val fragmentLevelMax: Int = 1,
    val quantityOptions: List<RecipeIdentifyQuantityOptionUi> = emptyList(),
)
