/*
 * Title and body text pair for one section of the shop info.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemShopInfoSectionUi(
    val title: String,
    val content: String,
)
