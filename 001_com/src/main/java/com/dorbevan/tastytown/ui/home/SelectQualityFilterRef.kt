package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuQualityFilter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * One-argument reference; the signature string must name TodayMenuQualityFilter with its full
 * package path.
 */
internal class SelectQualityFilterRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    1,
    receiver,
    TodayMenuManageActions::class.java,
    "selectQualityFilter",
    "selectQualityFilter(Lcom/dorbevan/tastytown/ui/home/contract/TodayMenuQualityFilter;)V",
    0
), (TodayMenuQualityFilter) -> Unit {
    /**
     * The filter passes straight through to selectQualityFilter.
     */
    override fun invoke(p1: TodayMenuQualityFilter) = (receiver as TodayMenuManageActions).selectQualityFilter(p1)
}
