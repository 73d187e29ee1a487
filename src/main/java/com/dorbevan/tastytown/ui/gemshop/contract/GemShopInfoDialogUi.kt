/*
 * Info dialog content: title, subtitle, ordered sections and an optional footer.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemShopInfoDialogUi(
    val title: String,
    val subtitle: String,
    val sections: List<GemShopInfoSectionUi>,
    val footer: String?,
)
