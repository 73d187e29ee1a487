/*
 * No-argument callback that calls dismissTokenChallenge on the held lobby actions each time it
 * runs.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class DismissTokenChallengeAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke() = actions.dismissTokenChallenge()
}
