/*
 * Identifies a goods category by code and display label; Popular is predefined.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopGoodsCategory(
    val code: String,
    val label: String,
) {
    companion object {
        val Popular = ShopGoodsCategory(code = "POPULAR", label = "人气")
    }
}
