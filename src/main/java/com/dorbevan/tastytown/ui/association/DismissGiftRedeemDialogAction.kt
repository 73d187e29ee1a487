/*
 * Zero-argument callback that forwards to AssociationActions.dismissGiftRedeemDialog, a separate
 * action from clearGiftRedeemDialog on the same interface.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class DismissGiftRedeemDialogAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.dismissGiftRedeemDialog()
    }
}
