/*
 * Turns HomeActions into a (HomeGrowthNoticeUi) -> Unit callback, so it can be passed wherever
 * that function type is expected; invoking it sends the notice to onClickGrowthNoticeAction.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi

internal class HomeClickGrowthNoticeAction(
    private val actions: HomeActions,
) : (HomeGrowthNoticeUi) -> Unit {
    override fun invoke(notice: HomeGrowthNoticeUi) {
        actions.onClickGrowthNoticeAction(notice)
    }
}
