/*
 * A no-argument function object that forwards each call to the detail actions' onNavigateUp.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.FriendChefBattleRecordDetailActions

internal class NavigateUpFromDetail(private val actions: FriendChefBattleRecordDetailActions) : () -> Unit {
    override fun invoke() = actions.onNavigateUp()
}
