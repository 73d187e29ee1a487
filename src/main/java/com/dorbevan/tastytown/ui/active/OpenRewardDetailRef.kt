/*
 * Function object taking a string that passes the reward instance id straight to
 * onOpenRewardDetail.
 */
package com.dorbevan.tastytown.ui.active

import com.dorbevan.tastytown.ui.active.actions.ActiveActions

internal class OpenRewardDetailRef(
    private val callbacks: ActiveActions,
) : (String) -> Unit {
    override fun invoke(rewardInstanceId: String) {
        callbacks.onOpenRewardDetail(rewardInstanceId)
    }
}
