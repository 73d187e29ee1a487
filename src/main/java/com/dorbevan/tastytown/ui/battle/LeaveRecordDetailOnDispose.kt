/*
 * DisposableEffect result that calls onLeave on the record detail actions when Compose disposes
 * the effect.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailPageActions

internal class LeaveRecordDetailOnDispose(
    private val actions: BattleRecordDetailPageActions,
) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
