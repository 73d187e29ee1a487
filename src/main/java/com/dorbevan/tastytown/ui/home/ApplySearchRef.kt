/*
 * Lets code that holds only a four-argument function value run a search: each call passes the
 * text, scope, feature list and match mode, unchanged and in the same order, to applySearch.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuFeatureMatchMode
import com.dorbevan.tastytown.ui.home.contract.TodayMenuSearchScope

internal class ApplySearchRef(private val receiver: TodayMenuManageActions) : (String, TodayMenuSearchScope, List<String>, TodayMenuFeatureMatchMode) -> Unit {
    override fun invoke(p1: String, p2: TodayMenuSearchScope, p3: List<String>, p4: TodayMenuFeatureMatchMode) {
        receiver.applySearch(p1, p2, p3, p4)
    }
}
