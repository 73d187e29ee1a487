/*
 * Wraps a KitchenwareActions so that calling this no-argument function object navigates to
 * Screen.BattleLobby through it.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions

internal class KitchenwareBattleLobbyAction(
    private val actions: KitchenwareActions
) : (() -> Unit) {
    override fun invoke() {
        actions.navigateTo(Screen.BattleLobby)
    }
}
