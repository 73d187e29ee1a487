package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Opens the battle record detail screen, or shows a snack when the record id is not positive. */
internal class CookingContestOpenBattleRecordDetail(private val actions: CookingContestActions) : (Long) -> Unit {
    override fun invoke(recordId: Long) {
        // Zero and negative ids have no detail screen; a valid id is passed to the route as a
        // decimal string.
        if (recordId > 0L) {
            actions.navigateTo(Screen.ContestChefBattleRecordDetail(recordId.toString()))
        } else {
            AppEventBus.showSnack("该场赛厨详情暂不可查看")
        }
    }
}
