/*
 * Wraps HomeActions as a no-argument function that calls openRestaurantCard when invoked.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 打开餐厅卡片，固定 () -> Unit */
private class OpenRestaurantCardRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openRestaurantCard()
}
