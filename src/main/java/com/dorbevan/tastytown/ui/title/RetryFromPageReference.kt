/*
 * Forwards each call to actions.retry(), the same target that RetryReference and
 * RetryFromTitleReference call.
 */
package com.dorbevan.tastytown.ui.title

import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions

internal class RetryFromPageReference(actions: RestaurantTitleActions) : Function0<Unit> {
    private val actions = actions
    override fun invoke() {
        actions.retry()
    }
}
