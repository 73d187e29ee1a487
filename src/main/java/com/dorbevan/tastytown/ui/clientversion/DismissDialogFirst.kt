/*
 * Turns ClientVersionActions into a () -> Unit callback; each invoke forwards to
 * actions.dismissDialog().
 */
package com.dorbevan.tastytown.ui.clientversion

import com.dorbevan.tastytown.ui.clientversion.actions.ClientVersionActions

internal class DismissDialogFirst(
    private val actions: ClientVersionActions,
) : () -> Unit {
    override fun invoke() = actions.dismissDialog()
}
