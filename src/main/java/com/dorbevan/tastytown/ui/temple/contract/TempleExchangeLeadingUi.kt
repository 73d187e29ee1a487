/*
 * Leading visual of an exchange entry: a type, an icon and an optional tag.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleExchangeLeadingUi(
    val type: String,
    val tag: TempleExchangeTagUi?,
    val iconUrl: String
)
