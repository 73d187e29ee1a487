/*
 * Implements a (String, Long) callback by delegating the player name and id to the actions'
 * onClickPlayerName, returning nothing.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.FriendChefBattleRecordDetailActions

internal class ResultHeadlinePlayerClickD(private val actions: FriendChefBattleRecordDetailActions) : (String, Long) -> Unit {
        override fun invoke(name: String, id: Long) = actions.onClickPlayerName(name, id)
    }
