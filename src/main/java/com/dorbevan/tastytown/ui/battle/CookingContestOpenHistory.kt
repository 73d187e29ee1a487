/*
 * Turns the contest actions into a no-argument callback that navigates to the contest history
 * screen on every call.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Navigates to historical contest list. */
internal class CookingContestOpenHistory(private val actions: CookingContestActions) : () -> Unit {
    override fun invoke() = actions.navigateTo(Screen.CookingContestHistory)
}
