/*
 * Wraps actions.openDropRecords as a no-argument callback that forwards each invocation to it.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class OpenDropRecordsAction(
    private val actions: TownActivityActions,
) : () -> Unit {
    override fun invoke() {
        actions.openDropRecords()
    }
}
