/*
 * No-argument callback that forwards each invocation to actions.onNavigateUp, usable as a plain
 * lambda.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.BattleChefCardActions

internal class BattleChefCardNavigateUp(
    private val actions: BattleChefCardActions
) : () -> Unit {
    override fun invoke() = actions.onNavigateUp()
}
