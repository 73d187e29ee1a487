/*
 * Turns a name and id click into a call to the detail actions' onClickPlayerName, passing both
 * values unchanged.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.FriendChefBattleRecordDetailActions

internal class ResultHeadlinePlayerClickA(private val actions: FriendChefBattleRecordDetailActions) : (String, Long) -> Unit {
        override fun invoke(name: String, id: Long) = actions.onClickPlayerName(name, id)
    }
