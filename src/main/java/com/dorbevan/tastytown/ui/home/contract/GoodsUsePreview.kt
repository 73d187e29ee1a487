/*
 * Immutable preview of using one goods item: an availability flag with a nullable reason, item
 * identity and display texts, plus a quantity mode with min, max and default quantities.
 */
package com.dorbevan.tastytown.ui.home.contract

data class GoodsUsePreview(
    val available: Boolean,
    val reason: String?,
    val userGoodsId: Long,
    val goodsCode: String,
    val name: String,
    val iconUrl: String,
    val count: Int,
    val quantityMode: GoodsUseQuantityMode,
    val minQuantity: Int,
    val maxQuantity: Int,
    val defaultQuantity: Int,
    val title: String,
    val desc: String,
    val effectText: String,
    val costText: String,
    val confirmText: String
)
