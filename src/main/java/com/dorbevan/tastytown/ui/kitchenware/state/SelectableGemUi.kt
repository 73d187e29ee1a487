/*
 * One selectable gem with its goods id, icon, name, quantity and a single attribute code, label
 * and value. Every field defaults to empty or zero.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

data class SelectableGemUi(
    val restGoodsId: Long = 0L,
    val iconUrl: String = "",
    val name: String = "",
    val quantity: Long = 0L,
    val attrCode: String = "",
    val attrLabel: String = "",
    val attrValue: Int = 0
)
