/*
 * No-argument callback that forwards each invocation to actions.onClickVisitRestaurant, usable
 * wherever () -> Unit is expected.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleChefCardActions

internal class BattleChefCardVisitRestaurant(
    private val actions: BattleChefCardActions
) : () -> Unit {
    override fun invoke() = actions.onClickVisitRestaurant()
}
