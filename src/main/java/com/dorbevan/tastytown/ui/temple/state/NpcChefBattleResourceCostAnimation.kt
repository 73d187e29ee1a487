/*
 * Pairs a goods name with a consumed quantity as one immutable value.
 */
package com.dorbevan.tastytown.ui.temple.state

data class NpcChefBattleResourceCostAnimation(
    val goodsName: String,
    val consumeQuantity: Int
)
