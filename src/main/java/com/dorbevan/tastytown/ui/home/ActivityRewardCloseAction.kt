/*
 * No-argument function object that forwards each invocation to close on the ActivityRewardActions
 * given at construction.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.activityreward.actions.ActivityRewardActions

internal class ActivityRewardCloseAction(
    private val actions: ActivityRewardActions,
) : () -> Unit {
    override fun invoke() {
        actions.close()
    }
}
