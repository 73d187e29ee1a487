/*
 * Exposes the held actions' firstPage as a no-argument function value; each call forwards once.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions

internal class FirstPageRef(private val receiver: TodayMenuManageActions) : () -> Unit {
    override fun invoke() = receiver.firstPage()
}
