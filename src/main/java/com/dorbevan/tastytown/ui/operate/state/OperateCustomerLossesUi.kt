/*
 * Counts of lost customers per cause, each defaulting to zero.
 */
package com.dorbevan.tastytown.ui.operate.state

data class OperateCustomerLossesUi(
    val noSeat: Int = 0,
    val noStaff: Int = 0,
    val noRecipe: Int = 0,
    val unlearnedDish: Int = 0,
    val noOil: Int = 0
)
