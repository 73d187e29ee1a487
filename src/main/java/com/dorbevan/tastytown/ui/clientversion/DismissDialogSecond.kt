/*
 * Same as DismissDialogFirst: a () -> Unit whose invoke only calls dismissDialog on the held
 * actions.
 */
package com.dorbevan.tastytown.ui.clientversion

import com.dorbevan.tastytown.ui.clientversion.actions.ClientVersionActions

internal class DismissDialogSecond(
    private val actions: ClientVersionActions,
) : () -> Unit {
    override fun invoke() = actions.dismissDialog()
}
