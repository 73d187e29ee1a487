/*
 * Callback object that forwards each no-argument invocation to receiver.retry.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.RestaurantActivityActions

private class RetryAction(
    private val receiver: RestaurantActivityActions,
) : () -> Unit {
    override fun invoke() = receiver.retry()
}
