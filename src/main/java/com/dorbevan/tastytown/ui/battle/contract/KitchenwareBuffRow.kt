/*
 * A label and value text pair forming one buff row.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class KitchenwareBuffRow(
    val label: String,
    val valueText: String,
)
