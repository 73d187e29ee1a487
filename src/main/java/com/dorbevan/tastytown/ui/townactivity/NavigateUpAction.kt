/*
 * Wraps actions.onNavigateUp as a no-argument callback that forwards every invocation to it.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class NavigateUpAction(
    private val actions: TownActivityActions,
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
