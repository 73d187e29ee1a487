package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi

/**
 * Wraps openFeedRecordDetail as a function type taking the tapped feed item.
 */
internal class OpenFeedRecordDetailAction(
    private val actions: BattleLobbyActions,
) : (BattleLobbyFeedItemUi) -> Unit {
    override fun invoke(ui: BattleLobbyFeedItemUi) = actions.openFeedRecordDetail(ui)
}
