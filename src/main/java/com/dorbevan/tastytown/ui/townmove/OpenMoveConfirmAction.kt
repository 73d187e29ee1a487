/*
 * Function object that calls TownMoveActions.openMoveConfirm each time it is invoked, taking no
 * arguments.
 */
package com.dorbevan.tastytown.ui.townmove

import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions

internal class OpenMoveConfirmAction(private val actions: TownMoveActions) : () -> Unit {
    override fun invoke() = actions.openMoveConfirm()
}
