/*
 * No-argument callback that calls confirmTokenChallenge on the held lobby actions each time it
 * runs.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class ConfirmTokenChallengeAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke() = actions.confirmTokenChallenge()
}
