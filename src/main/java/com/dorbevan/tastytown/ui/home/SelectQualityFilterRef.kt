/*
 * Adapts the held actions to a one-argument function value; on each call, the caller's quality
 * filter goes unchanged to selectQualityFilter.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuQualityFilter

internal class SelectQualityFilterRef(private val receiver: TodayMenuManageActions) : (TodayMenuQualityFilter) -> Unit {
    override fun invoke(p1: TodayMenuQualityFilter) = receiver.selectQualityFilter(p1)
}
