/*
 * Adapts HomeActions to a (RestaurantActivityAction) -> Unit function; whatever action arrives
 * goes unchanged to openRestaurantActivityAction, so one instance covers all actions.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction

/** 餐厅活动操作，固定 (RestaurantActivityAction) -> Unit */
private class OpenRestaurantActivityActionRef(private val actions: HomeActions) : (RestaurantActivityAction) -> Unit {
    override fun invoke(action: RestaurantActivityAction) = actions.openRestaurantActivityAction(action)
}
