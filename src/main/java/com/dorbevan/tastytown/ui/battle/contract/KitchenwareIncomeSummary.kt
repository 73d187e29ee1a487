/*
 * Buff rows split into separate cooking and restaurant lists.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class KitchenwareIncomeSummary(
    val cooking: List<KitchenwareBuffRow>,
    val restaurant: List<KitchenwareBuffRow>,
)
