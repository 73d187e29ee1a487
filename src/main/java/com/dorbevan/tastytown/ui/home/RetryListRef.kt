/*
 * Exposes the held actions' retryList as a no-argument function value; each call forwards once.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions

internal class RetryListRef(private val receiver: TodayMenuManageActions) : () -> Unit {
    override fun invoke() = receiver.retryList()
}
