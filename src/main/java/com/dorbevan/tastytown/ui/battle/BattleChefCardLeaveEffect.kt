package com.dorbevan.tastytown.ui.battle

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.battle.actions.BattleChefCardActions

/**
 * Compose disposable-effect result that calls actions.onLeave once the effect leaves composition
 * or restarts on changed keys.
 */
class BattleChefCardLeaveEffect(
    private val actions: BattleChefCardActions
) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
