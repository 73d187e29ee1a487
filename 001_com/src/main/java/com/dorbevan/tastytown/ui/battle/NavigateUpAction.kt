package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

// 对 BattleLobbyActions.onNavigateUp 的函数引用。
internal class NavigateUpAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    /**
     * Calls actions.onNavigateUp each time; this wrapper keeps no state itself.
     */
    override fun invoke() {
        actions.onNavigateUp()
    }
}
