/*
 * Zero-argument callback that forwards each invocation to
 * AssociationActions.openGrowthRewardsInfo, holding no state of its own.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class OpenGrowthRewardsInfoAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.openGrowthRewardsInfo()
    }
}
