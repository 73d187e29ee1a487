/*
 * Holds two adapters that turn the onNavigateUp of the lobby actions and of the record-detail page
 * actions into () -> Unit callbacks.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailPageActions

// 对 BattleLobbyActions.onNavigateUp 的函数引用。
internal class NavigateUpAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}

internal class RecordDetailNavigateUpAction(
    private val actions: BattleRecordDetailPageActions,
) : () -> Unit {
    /**
     * The expression body returns whatever onNavigateUp returns, so that must be Unit for this
     * override to compile.
     */
    override fun invoke() = actions.onNavigateUp()
}
