/*
 * Zero-argument callback that forwards each invocation to
 * AssociationActions.dismissOilExpansionDialog, pairing with OpenOilExpansionAction's open call.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class DismissOilExpansionDialogAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.dismissOilExpansionDialog()
    }
}
