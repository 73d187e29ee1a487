/*
 * Zero-argument callback that forwards each call to actions.retry() on the actions captured at
 * construction.
 */
package com.dorbevan.tastytown.ui.title

import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions

internal class RetryReference(actions: RestaurantTitleActions) : Function0<Unit> {
    private val actions = actions
    override fun invoke() {
        actions.retry()
    }
}
