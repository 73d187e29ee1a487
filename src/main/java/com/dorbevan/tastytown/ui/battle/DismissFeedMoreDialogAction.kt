/*
 * Adapts BattleLobbyActions.dismissFeedMoreDialog into a () -> Unit callback, and each invoke
 * makes exactly one call to it.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions

internal class DismissFeedMoreDialogAction(
    private val actions: BattleLobbyActions,
) : () -> Unit {
    override fun invoke() {
        actions.dismissFeedMoreDialog()
    }
}
