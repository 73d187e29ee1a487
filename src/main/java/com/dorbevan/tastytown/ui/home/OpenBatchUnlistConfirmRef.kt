/*
 * Exposes openBatchUnlistConfirm on the held actions as a no-argument function value, forwarding
 * once per call.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions

internal class OpenBatchUnlistConfirmRef(private val receiver: TodayMenuManageActions) : () -> Unit {
    override fun invoke() = receiver.openBatchUnlistConfirm()
}
