/*
 * Zero-argument callback invoking AssociationActions.redeemGiftCode; it passes no code, unlike
 * UpdateGiftRedeemCodeAction.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class RedeemGiftCodeAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.redeemGiftCode()
    }
}
