/*
 * Forwards each no-argument invocation to TownMoveActions.onEnter as a reusable function object.
 */
package com.dorbevan.tastytown.ui.townmove

import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions

private class EnterActionAlt(private val actions: TownMoveActions) : () -> Unit {
    override fun invoke() = actions.onEnter()
}
