/*
 * Wraps the shared actions as a no-argument callback that navigates to Screen.BattleLobby when
 * invoked.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.actions.BattleChefCardActions

internal class BattleChefCardBattleLobby(
    private val actions: BattleChefCardActions
) : () -> Unit {
    override fun invoke() = actions.navigateTo(Screen.BattleLobby)
}
