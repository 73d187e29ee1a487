/*
 * Wraps a callback taking a nullable Long and passes it, null included, unchanged to
 * GemShopActions.openExchangeRewardDetail.
 */
package com.dorbevan.tastytown.ui.gemshop

import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions

private class OpenExchangeRewardDetailAction(private val actions: GemShopActions) : (Long?) -> Unit {
    override fun invoke(rewardId: Long?) {
        actions.openExchangeRewardDetail(rewardId)
    }
}
