/*
 * Wraps HomeActions as a no-argument function that calls openFriendRestaurant each time.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

/** 打开好友餐厅，固定 () -> Unit */
private class OpenFriendRestaurantRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openFriendRestaurant()
}
