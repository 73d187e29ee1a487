/*
 * Wraps actions.openSubmitRecords as a no-argument callback that forwards each invocation to it.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class OpenSubmitRecordsAction(
    private val actions: TownActivityActions,
) : () -> Unit {
    override fun invoke() {
        actions.openSubmitRecords()
    }
}
