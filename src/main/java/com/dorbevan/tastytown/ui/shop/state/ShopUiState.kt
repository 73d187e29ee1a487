/*
 * Immutable snapshot of the shop screen, covering the bazaar page, pay tabs, goods categories per
 * tab, the paged goods list, the VIP entrance, preview and purchase dialogs, and loading, error
 * and empty-text flags. Being a data class, it is replaced through copy rather than changed in
 * place.
 */
package com.dorbevan.tastytown.ui.shop.state

import com.dorbevan.tastytown.ui.shop.contract.ShopBazaarPageData
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsCategory
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsPreviewDialogState
import com.dorbevan.tastytown.ui.shop.contract.ShopItem
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogState
import com.dorbevan.tastytown.ui.shop.contract.ShopVipEntrance

/**
 * The defaults describe the state before anything loads: the Gold tab among four pay tabs, only
 * the Popular category, page 1 of size 10, and null errors, dialogs and empty texts. The loaded
 * tab and category code are stored apart from the current tab and category, so the two pairs can
 * differ; both start at Gold and Popular.
 */
data class ShopUiState(
    val bazaarRequestedActivityCode: String? = null,
    val bazaarPage: ShopBazaarPageData = ShopBazaarPageData(),
    val bazaarInitialized: Boolean = false,
    val bazaarLoading: Boolean = false,
    val bazaarError: String? = null,
    val shopPayTabs: List<ShopPayTab> = listOf(
        ShopPayTab.Gold,
        ShopPayTab.Yuanbao,
        ShopPayTab.YuanbaoPoints,
        ShopPayTab.Bazaar,
    ),
    val shopCurrentPayTab: ShopPayTab = ShopPayTab.Gold,
    val shopPageInitialized: Boolean = false,
    val shopPageError: String? = null,
    val shopGoodsError: String? = null,
    val shopGoodsRequestedPage: Int = 1,
    val shopGoodsCategoriesByPayTab: Map<ShopPayTab, List<ShopGoodsCategory>> = emptyMap(),
    val shopGoodsCategories: List<ShopGoodsCategory> = listOf(ShopGoodsCategory.Popular),
    val shopCurrentGoodsCategory: ShopGoodsCategory = ShopGoodsCategory.Popular,
    val shopItems: List<ShopItem> = emptyList(),
    val shopGoodsInitialized: Boolean = false,
    val shopLoadedPayTab: ShopPayTab = ShopPayTab.Gold,
    val shopLoadedGoodsCategoryCode: String = ShopGoodsCategory.Popular.code,
    val shopGoodsTotal: Int = 0,
    val shopCurrentPage: Int = 1,
    val shopPageSize: Int = 10,
    val shopVipPricingEnabled: Boolean = false,
    val shopVipEntrance: ShopVipEntrance = ShopVipEntrance(),
    val shopGoodsPreviewDialog: ShopGoodsPreviewDialogState? = null,
    val shopPurchaseDialog: ShopPurchaseDialogState? = null,
    val shopLoading: Boolean = false,
    val shopEmptyTitle: String? = null,
    val shopEmptyMessage: String? = null,
)
