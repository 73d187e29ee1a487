/*
 * Wraps the actions object's onNavigateUp call as a no-argument function value.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions

internal class NavigateUpFunction(
    private val actions: CookingContestHistoryActions,
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
