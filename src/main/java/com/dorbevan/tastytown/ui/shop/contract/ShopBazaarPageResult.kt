/*
 * Pairs a bazaar page with its activity points, which may be null.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopBazaarPageResult(val page: ShopBazaarPageData, val activityPoints: BazaarActivityPoints?)
