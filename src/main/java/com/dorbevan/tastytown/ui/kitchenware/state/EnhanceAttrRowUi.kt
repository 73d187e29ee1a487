/*
 * Holds one labelled attribute row with its total, base and extra values.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

data class EnhanceAttrRowUi(
    val label: String,
    val total: Int,
    val base: Int,
    val extra: Int,
)
