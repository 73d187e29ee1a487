/*
 * Adapts HomeActions to a (KpiEntry) -> Unit function that passes whichever entry it receives to
 * openKpiEntry.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.KpiEntry

/** KPI 条目点击，固定 (KpiEntry) -> Unit */
private class OpenKpiEntryRef(private val actions: HomeActions) : (KpiEntry) -> Unit {
    override fun invoke(entry: KpiEntry) = actions.openKpiEntry(entry)
}
