/*
 * Forwards each no-argument invocation to TownMoveActions.onNavigateUp as a reusable function
 * object.
 */
package com.dorbevan.tastytown.ui.townmove

import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions

internal class NavigateUpAction(private val actions: TownMoveActions) : () -> Unit {
    override fun invoke() = actions.onNavigateUp()
}
