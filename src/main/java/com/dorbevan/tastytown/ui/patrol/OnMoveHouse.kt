/*
 * Each invocation navigates to Screen.TownMove through PatrolActions.navigateTo rather than a
 * move-specific action.
 */
package com.dorbevan.tastytown.ui.patrol

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.patrol.actions.PatrolActions

internal class OnMoveHouse(
    private val actions: PatrolActions,
) : () -> Unit {
    override fun invoke() {
        actions.navigateTo(Screen.TownMove)
    }

}
