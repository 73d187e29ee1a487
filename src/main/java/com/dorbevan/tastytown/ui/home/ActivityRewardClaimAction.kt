/*
 * Wraps ActivityRewardActions as a (String) -> Unit callback that passes each received string
 * unchanged to claim.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.activityreward.actions.ActivityRewardActions

internal class ActivityRewardClaimAction(
    private val actions: ActivityRewardActions,
) : (String) -> Unit {
    override fun invoke(value: String) {
        actions.claim(value)
    }
}
