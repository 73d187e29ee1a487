/*
 * Wraps the detail actions as a no-argument callback whose every invocation calls onNavigateUp.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.FriendChefBattleRecordDetailActions

internal class NavigateUpFromNested(private val actions: FriendChefBattleRecordDetailActions) : () -> Unit {
        override fun invoke() = actions.onNavigateUp()
    }
