/*
 * No-argument function object that forwards each invocation to reconcile on the
 * ActivityRewardActions given at construction.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.activityreward.actions.ActivityRewardActions

internal class ActivityRewardReconcileAction(
    private val actions: ActivityRewardActions,
) : () -> Unit {
    override fun invoke() {
        actions.reconcile()
    }
}
