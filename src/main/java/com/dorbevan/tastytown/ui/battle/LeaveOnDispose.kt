/*
 * Calls the detail actions' onLeave when Compose disposes the DisposableEffect that returned this
 * result.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.battle.actions.FriendChefBattleRecordDetailActions

internal class LeaveOnDispose(private val actions: FriendChefBattleRecordDetailActions) : DisposableEffectResult {
        override fun dispose() = actions.onLeave()
    }
