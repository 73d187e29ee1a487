/*
 * Zero-argument callback that forwards each call to actions.nextPage() on the actions captured at
 * construction.
 */
package com.dorbevan.tastytown.ui.title

import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions

internal class NextPageReference(actions: RestaurantTitleActions) : Function0<Unit> {
    private val actions = actions
    override fun invoke() {
        actions.nextPage()
    }
}
