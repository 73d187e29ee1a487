/*
 * Holds one item's owned and usable counts, name, icon and a nullable integer locked value.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeAsset(
    val itemType: String,
    val itemCode: String,
    val itemName: String,
    val iconUrl: String,
    val ownedQuantity: Long,
    val usableQuantity: Long,
    val locked: Int?
)
