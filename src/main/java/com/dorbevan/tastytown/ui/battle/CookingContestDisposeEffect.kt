/*
 * Serves as the result of a Compose DisposableEffect, so leaving composition runs the contest
 * actions' onLeave handler.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Calls [CookingContestActions.onLeave] on dispose. */
internal class CookingContestDisposeEffect(private val actions: CookingContestActions) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
