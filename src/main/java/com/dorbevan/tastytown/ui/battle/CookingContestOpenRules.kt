/*
 * Exposes the contest actions as a no-argument callback that opens the rules dialog.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Opens the contest rules dialog. */
internal class CookingContestOpenRules(private val actions: CookingContestActions) : () -> Unit {
    override fun invoke() = actions.openRulesDialog()
}
