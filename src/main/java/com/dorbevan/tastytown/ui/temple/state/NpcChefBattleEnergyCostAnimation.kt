/*
 * Pairs an energy amount with a key string as one immutable value.
 */
package com.dorbevan.tastytown.ui.temple.state

data class NpcChefBattleEnergyCostAnimation(
    val amount: Int,
    val eventKey: String
)
