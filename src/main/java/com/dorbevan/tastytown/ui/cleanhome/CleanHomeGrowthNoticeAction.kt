/*
 * Adapts a growth notice click into a one-argument function, forwarding each clicked notice
 * unchanged to HomeActions.onClickGrowthNoticeAction.
 */
package com.dorbevan.tastytown.ui.cleanhome

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi

class CleanHomeGrowthNoticeAction(
    private val actions: HomeActions,
) : (HomeGrowthNoticeUi) -> Unit {
    override fun invoke(ui: HomeGrowthNoticeUi) {
        actions.onClickGrowthNoticeAction(ui)
    }
}
