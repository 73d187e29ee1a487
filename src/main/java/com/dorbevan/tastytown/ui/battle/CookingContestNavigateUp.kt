/*
 * Wraps the contest actions as a no-argument callback that forwards each call to onNavigateUp.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Navigates up — calls [CookingContestActions.onNavigateUp]. */
internal class CookingContestNavigateUp(private val actions: CookingContestActions) : () -> Unit {
    override fun invoke() = actions.onNavigateUp()
}
