/*
 * No-argument callback that calls retryRanking on the lobby actions each time it runs.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class RetryRankingAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke() = actions.retryRanking()
}
