/*
 * Function object that forwards a tapped player's uid to the record detail actions'
 * onClickPlayerName.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailPageActions

internal class ClickPlayerNameAction(
    private val actions: BattleRecordDetailPageActions,
) : (Long) -> Unit {
    override fun invoke(uid: Long) = actions.onClickPlayerName(uid)
}
