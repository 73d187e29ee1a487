/*
 * Function object forwarding a uid to onClickPlayerName, exactly as ClickPlayerNameAction does,
 * under a separate type.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailPageActions

internal class ClickPlayerNameFromHeadlineAction(
    private val actions: BattleRecordDetailPageActions,
) : (Long) -> Unit {
    override fun invoke(uid: Long) = actions.onClickPlayerName(uid)
}
