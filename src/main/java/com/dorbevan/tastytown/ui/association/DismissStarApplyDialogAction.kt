/*
 * Zero-argument callback that forwards each invocation to
 * AssociationActions.dismissStarApplyDialog, pairing with OpenStarApplyAction's open call.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class DismissStarApplyDialogAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.dismissStarApplyDialog()
    }
}
