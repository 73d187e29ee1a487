/*
 * Each invocation navigates to Screen.Association through PatrolActions.navigateTo, and no floor
 * state changes here.
 */
package com.dorbevan.tastytown.ui.patrol

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.patrol.actions.PatrolActions

internal class UnlockFloor(
    private val actions: PatrolActions,
) : () -> Unit {
    override fun invoke() {
        actions.navigateTo(Screen.Association)
    }

}
