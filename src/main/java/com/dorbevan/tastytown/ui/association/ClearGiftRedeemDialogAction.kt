/*
 * Zero-argument callback that forwards to AssociationActions.clearGiftRedeemDialog, suitable
 * wherever a plain () -> Unit is expected.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class ClearGiftRedeemDialogAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.clearGiftRedeemDialog()
    }
}
