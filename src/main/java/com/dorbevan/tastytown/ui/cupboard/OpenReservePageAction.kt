/*
 * Asks the cupboard actions to navigate to Screen.Reserve every time it is invoked, taking no
 * arguments.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions

internal class OpenReservePageAction(private val actions: CupboardActions) : () -> Unit {
    override fun invoke() {
        this.actions.navigateTo(Screen.Reserve)
    }
}
