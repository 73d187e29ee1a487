/*
 * Text label whose text and background colors are both kept as strings.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleExchangeTagUi(
    val text: String,
    val textColor: String,
    val backgroundColor: String
)
