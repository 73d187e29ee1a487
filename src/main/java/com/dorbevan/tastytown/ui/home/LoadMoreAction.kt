/*
 * Callback object that forwards each no-argument invocation to receiver.loadMore.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.RestaurantActivityActions

private class LoadMoreAction(
    private val receiver: RestaurantActivityActions,
) : () -> Unit {
    override fun invoke() = receiver.loadMore()
}
