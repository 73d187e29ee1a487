/*
 * Wraps the actions object's lastPage call as a no-argument function value.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions

internal class LastPageFunction(
    private val actions: CookingContestHistoryActions,
) : () -> Unit {
    override fun invoke() {
        actions.lastPage()
    }
}
