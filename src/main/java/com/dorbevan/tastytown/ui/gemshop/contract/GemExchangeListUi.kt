/*
 * Bundles the exchange options with an icon URL named for the empty state.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemExchangeListUi(
    val exchangeOptions: List<GemExchangeDialogOptionUi>,
    val emptyIconUrl: String
)
