/*
 * Groups one kitchenware set's display fields with its tier entries; every field has an empty
 * default.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class KitchenwareSetUi(
    val setName: String = "",
    val equipped: Int = 0,
    val total: Int = 0,
    val activated: Boolean = false,
    val bonusText: String = "",
    val tiers: List<KitchenwareSetTierUi> = emptyList(),
)
