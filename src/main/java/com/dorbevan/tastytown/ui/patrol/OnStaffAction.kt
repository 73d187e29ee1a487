/*
 * Turns PatrolActions.onStaffAction into a no-argument function object that forwards each call.
 */
package com.dorbevan.tastytown.ui.patrol

import com.dorbevan.tastytown.ui.patrol.actions.PatrolActions

internal class OnStaffAction(
    private val actions: PatrolActions,
) : () -> Unit {
    override fun invoke() {
        actions.onStaffAction()
    }

}
