package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction

/**
 * open restaurant activity action 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，接收 [RestaurantActivityAction] 并
 * 委托到 [NeighborDetailActions.openRestaurantActivityAction]。
 */
internal class NeighborDetailScreenOpenRestaurantActivityAction(
    private val actions: NeighborDetailActions
) : (RestaurantActivityAction) -> Unit {
    /**
     * The action is passed through exactly as received, with no filtering or mapping of its kind
     * before openRestaurantActivityAction.
     */
    override fun invoke(action: RestaurantActivityAction) = actions.openRestaurantActivityAction(action)
}
