/*
 * Minimal item reference with type, code and quantity, carrying no display data.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeItemFact(
    val itemType: String,
    val itemCode: String,
    val quantity: Long
)
