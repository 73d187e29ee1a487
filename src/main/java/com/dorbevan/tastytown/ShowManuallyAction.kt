/*
 * A callback that calls showManually on the given client version actions when invoked.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.clientversion.actions.ClientVersionActions

class ShowManuallyAction(private val actions: ClientVersionActions) : () -> Unit {
    override fun invoke() = actions.showManually()
}
