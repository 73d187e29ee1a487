/*
 * Immutable cost record whose fields all default to empty or zero, so a no-argument instance is
 * allowed.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class NpcChefBattlePreparationCost(
    val goodsCode: String = "",
    val goodsName: String = "",
    val ownedQuantity: Int = 0,
    val consumeQuantity: Int = 0,
    val actionText: String = "",
)
