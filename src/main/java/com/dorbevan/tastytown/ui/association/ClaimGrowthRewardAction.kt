/*
 * Adapts a reward-id callback to AssociationActions, forwarding each id unchanged to
 * claimAssociationGrowthReward without checking it.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class ClaimGrowthRewardAction(private val actions: AssociationActions) : (String) -> Unit {
    override fun invoke(rewardId: String) {
        actions.claimAssociationGrowthReward(rewardId)
    }
}
