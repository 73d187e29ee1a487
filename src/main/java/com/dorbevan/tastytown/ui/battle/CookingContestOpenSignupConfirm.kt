/*
 * Wraps the contest actions as a no-argument callback; each invocation only opens the signup
 * confirmation dialog.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Delegates to [CookingContestActions.openSignupConfirmDialog]. */
internal class CookingContestOpenSignupConfirm(private val actions: CookingContestActions) : () -> Unit {
    override fun invoke() = actions.openSignupConfirmDialog()
}
