/*
 * Zero-argument callback that forwards each invocation to
 * AssociationActions.toggleGrowthRewardsExpanded, so repeated calls flip whatever that method
 * tracks.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class ToggleGrowthRewardsExpandedAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.toggleGrowthRewardsExpanded()
    }
}
