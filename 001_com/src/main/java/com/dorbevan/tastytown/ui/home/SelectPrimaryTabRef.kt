package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePrimaryTab
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * One-argument reference that takes the tab to select; the signature string must spell the full
 * TodayMenuManagePrimaryTab class path.
 */
internal class SelectPrimaryTabRef(receiver: TodayMenuManageActions) : FunctionReferenceImpl(
    1,
    receiver,
    TodayMenuManageActions::class.java,
    "selectPrimaryTab",
    "selectPrimaryTab(Lcom/dorbevan/tastytown/ui/home/contract/TodayMenuManagePrimaryTab;)V",
    0
), (TodayMenuManagePrimaryTab) -> Unit {
    /**
     * The tab passes through unchanged to selectPrimaryTab.
     */
    override fun invoke(p1: TodayMenuManagePrimaryTab) = (receiver as TodayMenuManageActions).selectPrimaryTab(p1)
}
