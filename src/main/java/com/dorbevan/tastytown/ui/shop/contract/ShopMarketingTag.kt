/*
 * Holds a marketing tag's label and two color strings, one for its text.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopMarketingTag(
    val label: String,
    val color: String,
    val textColor: String
)
