/*
 * Zero-argument callback that forwards each invocation to AssociationActions.confirmStarApply,
 * holding no state of its own.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class ConfirmStarApplyAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.confirmStarApply()
    }
}
