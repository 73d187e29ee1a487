/*
 * A no-argument function object where each call delegates to ActivityRewardActions.open and keeps
 * no state.
 */
package com.dorbevan.tastytown.ui.cleanhome

import com.dorbevan.tastytown.ui.activityreward.actions.ActivityRewardActions

class CleanHomeOpenActivityReward(
    private val actions: ActivityRewardActions,
) : () -> Unit {
    override fun invoke() {
        actions.open()
    }
}
