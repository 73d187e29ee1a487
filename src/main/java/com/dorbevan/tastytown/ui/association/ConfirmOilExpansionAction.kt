/*
 * Zero-argument callback that forwards each invocation to AssociationActions.confirmOilExpansion,
 * holding no state of its own.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class ConfirmOilExpansionAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.confirmOilExpansion()
    }
}
