/*
 * Zero-argument callback that asks AssociationActions to load the page each time it runs.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class LoadPageAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.loadPage()
    }
}
