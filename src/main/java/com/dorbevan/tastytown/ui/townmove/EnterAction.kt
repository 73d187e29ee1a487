/*
 * Wraps TownMoveActions.onEnter as a no-argument function object that forwards each call.
 */
package com.dorbevan.tastytown.ui.townmove

import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions

internal class EnterAction(private val actions: TownMoveActions) : () -> Unit {
    override fun invoke() = actions.onEnter()
}
