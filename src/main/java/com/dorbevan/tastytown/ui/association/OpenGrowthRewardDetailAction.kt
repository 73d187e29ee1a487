/*
 * File-private adapter passing each reward id unchanged to
 * AssociationActions.openGrowthRewardDetail; other files cannot reference it.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

private class OpenGrowthRewardDetailAction(private val actions: AssociationActions) : (String) -> Unit {
    override fun invoke(rewardId: String) {
        actions.openGrowthRewardDetail(rewardId)
    }
}
