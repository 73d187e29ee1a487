/*
 * Adapts BattleLobbyActions.toggleArenaOnlyChallengeable into a () -> Unit callback, and each
 * invoke makes exactly one call to it.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class ToggleArenaOnlyChallengeableAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke() {
        actions.toggleArenaOnlyChallengeable()
    }
}
