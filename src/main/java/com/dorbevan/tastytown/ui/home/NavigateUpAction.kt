/*
 * Callback object that forwards each no-argument invocation to receiver.onNavigateUp.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.RestaurantActivityActions

private class NavigateUpAction(
    private val receiver: RestaurantActivityActions,
) : () -> Unit {
    override fun invoke() = receiver.onNavigateUp()
}
