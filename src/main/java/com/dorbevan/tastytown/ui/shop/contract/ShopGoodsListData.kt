/*
 * Holds one page of shop goods for a tab and sub-tab, plus paging state, currency balance and
 * empty-state text.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopGoodsListData(
    val mainTab: ShopPayTab?,
    val subTab: String,
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val currencyBalance: Long,
    val emptyTitle: String?,
    val emptyMessage: String?,
    val items: List<ShopItem>
)
