/*
 * Click callback that, when invoked, asks the lower temple actions to navigate to the elder hall
 * screen.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions

internal class TempleLowerElderHallClick(
    private val actions: TempleLowerActions,
) : () -> Unit {
    override fun invoke() {
        actions.navigateTo(Screen.ElderHall)
    }
}
