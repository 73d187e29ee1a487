/*
 * Zero-argument callback that forwards each invocation to
 * AssociationActions.dismissGrowthRewardsInfo, pairing with OpenGrowthRewardsInfoAction's open
 * call.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class DismissGrowthRewardsInfoAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.dismissGrowthRewardsInfo()
    }
}
