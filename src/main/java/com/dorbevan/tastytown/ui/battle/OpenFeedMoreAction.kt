/*
 * Adapts BattleLobbyActions.openFeedMore into a () -> Unit callback that forwards each invoke
 * once.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class OpenFeedMoreAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke() {
        actions.openFeedMore()
    }
}
