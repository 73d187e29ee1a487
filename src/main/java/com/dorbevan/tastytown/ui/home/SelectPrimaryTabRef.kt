/*
 * Adapts the held actions to a one-argument function value; on each call, the tab chosen by the
 * caller goes unchanged to selectPrimaryTab.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePrimaryTab

internal class SelectPrimaryTabRef(private val receiver: TodayMenuManageActions) : (TodayMenuManagePrimaryTab) -> Unit {
    override fun invoke(p1: TodayMenuManagePrimaryTab) = receiver.selectPrimaryTab(p1)
}
