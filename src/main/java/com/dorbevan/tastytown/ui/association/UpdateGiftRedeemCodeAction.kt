/*
 * Adapts a text-change callback to AssociationActions, sending each new code string unchanged to
 * updateGiftRedeemCode.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class UpdateGiftRedeemCodeAction(private val actions: AssociationActions) : (String) -> Unit {
    override fun invoke(code: String) {
        actions.updateGiftRedeemCode(code)
    }
}
