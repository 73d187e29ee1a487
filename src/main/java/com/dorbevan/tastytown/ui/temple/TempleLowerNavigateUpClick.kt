/*
 * Click callback that forwards to the lower temple actions' navigate-up handler when invoked.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions

internal class TempleLowerNavigateUpClick(
    private val actions: TempleLowerActions,
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
