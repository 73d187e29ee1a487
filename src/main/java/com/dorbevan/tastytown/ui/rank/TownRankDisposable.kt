/*
 * Effect cleanup: when Compose disposes the effect, it calls onLeave on the given RankActions.
 */
package com.dorbevan.tastytown.ui.rank

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.rank.actions.RankActions

internal class TownRankDisposable(
    private val actions: RankActions
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
