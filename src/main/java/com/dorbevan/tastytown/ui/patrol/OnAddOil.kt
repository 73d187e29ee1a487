/*
 * Adapts PatrolActions.onAddOil into a no-argument function object for UI callbacks.
 */
package com.dorbevan.tastytown.ui.patrol

import com.dorbevan.tastytown.ui.patrol.actions.PatrolActions

internal class OnAddOil(
    private val actions: PatrolActions,
) : () -> Unit {
    override fun invoke() {
        actions.onAddOil()
    }

}
