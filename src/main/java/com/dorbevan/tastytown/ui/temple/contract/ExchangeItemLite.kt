/*
 * Item type, code, name and icon, with a food level that defaults to null.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeItemLite(
    val itemType: String,
    val itemCode: String,
    val itemName: String,
    val iconUrl: String,
    val foodLevel: Int? = null
)
