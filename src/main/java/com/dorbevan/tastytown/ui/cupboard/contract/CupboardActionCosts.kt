package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 厨柜页动作费用。
 */
data class CupboardActionCosts(
    val singleComposeEnergyCost: Int = 0,
    val composeAllEnergyCostLimit: Int = 0,
    val decomposeEnergyCost: Int = 0,
    val initialized: Boolean = false
)
