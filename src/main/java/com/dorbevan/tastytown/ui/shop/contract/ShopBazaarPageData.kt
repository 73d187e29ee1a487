/*
 * Describes a bazaar page as an immutable value. Every field has a default, so a no-argument
 * construction yields an empty page with no activity.
 */
package com.dorbevan.tastytown.ui.shop.contract

import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeEntryUi
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeTagUi
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityTheme

/**
 * The entries and the tag reuse the temple exchange types, so changes to those types also change
 * this page's shape.
 */
data class ShopBazaarPageData(
    val title: String = "",
    val subtitle: String = "",
    val activityCode: String? = null,
    val entries: List<TempleExchangeEntryUi> = emptyList(),
    val activityError: String? = null,
    val activityTag: TempleExchangeTagUi? = null,
    val activityTheme: TownActivityTheme? = null,
)
