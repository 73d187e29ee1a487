/*
 * Wraps the contest actions as a no-argument callback that forwards each call to
 * toggleRecordExpand.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Toggles battle record expand/collapse. */
internal class CookingContestToggleRecordExpand(private val actions: CookingContestActions) : () -> Unit {
    override fun invoke() = actions.toggleRecordExpand()
}
