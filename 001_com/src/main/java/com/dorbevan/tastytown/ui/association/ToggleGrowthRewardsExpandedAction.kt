package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

/**
 * Each call flips the expanded state once; repeated taps alternate.
 */
private class ToggleGrowthRewardsExpandedAction(private val actions: AssociationActions) : () -> Unit {
    override fun invoke() {
        actions.toggleGrowthRewardsExpanded()
    }
}
