/*
 * Holds one set tier's UI state; defaults give an empty, inactive tier.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class KitchenwareSetTierUi(
    val required: Int = 0,
    val bonusText: String = "",
    val active: Boolean = false,
)
