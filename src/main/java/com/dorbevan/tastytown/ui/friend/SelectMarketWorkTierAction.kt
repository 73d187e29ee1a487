/*
 * Adapts FriendActions into a one-argument callback that passes the chosen WorkSalaryTier
 * unchanged to selectMarketWorkTier.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.WorkSalaryTier

private class SelectMarketWorkTierAction(
    private val actions: FriendActions,
) : (WorkSalaryTier) -> Unit {
    override fun invoke(tier: WorkSalaryTier) {
        actions.selectMarketWorkTier(tier)
    }
}
