/*
 * Adapts ActivityRewardActions into a no-argument callback; every invocation simply calls claimAll
 * on the held instance.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.activityreward.actions.ActivityRewardActions

internal class ActivityRewardClaimAllAction(
    private val actions: ActivityRewardActions,
) : () -> Unit {
    override fun invoke() {
        actions.claimAll()
    }
}
