/*
 * Adapts openFeedRecordDetail into a (BattleLobbyFeedItemUi) -> Unit callback that passes the
 * given feed item straight through to BattleLobbyActions.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi

internal class OpenFeedRecordDetailAction(
    private val actions: BattleLobbyActions,
) : (BattleLobbyFeedItemUi) -> Unit {
    override fun invoke(feed: BattleLobbyFeedItemUi) {
        actions.openFeedRecordDetail(feed)
    }
}
