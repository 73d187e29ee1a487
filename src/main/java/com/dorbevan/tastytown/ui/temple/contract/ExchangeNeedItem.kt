/*
 * Holds one required exchange item and its quantities.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeNeedItem(
    val item: ExchangeItemLite,
    private val ownedQuantity: Long,
    val usableQuantity: Long,
    val requiredQuantity: Long,
) {
    /**
     * Compares the usable quantity, not the owned one, so equal counts satisfy.
     */
    val satisfied: Boolean
        get() = usableQuantity >= requiredQuantity
}
