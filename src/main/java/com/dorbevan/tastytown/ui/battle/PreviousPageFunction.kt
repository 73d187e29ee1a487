/*
 * Wraps the actions object's previousPage call as a no-argument function value.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions

internal class PreviousPageFunction(
    private val actions: CookingContestHistoryActions,
) : () -> Unit {
    override fun invoke() {
        actions.previousPage()
    }
}
