/*
 * A no-argument function object that holds the round's UI state, countdown, actions and five
 * mutable state holders, and passes all of them to startRound on each call.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.runtime.MutableState

import com.dorbevan.tastytown.ui.bar.actions.BarCupGuessActions
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState

private class StartRoundRef(
    private val state: BarCupGuessUiState,
    private val countdown: BarCountdownDisplay,
    private val actions: BarCupGuessActions,
    private val cupImagesPrepared: MutableState<Boolean>,
    private val visualPhase: MutableState<CupVisualPhase>,
    private val revealAnimationEnabled: MutableState<Boolean>,
    private val localSelectedCupNo: MutableState<Int?>,
    private val shuffleRequest: MutableState<Int>,
) : (() -> Unit) {
    override fun invoke() {
        // Arguments are matched by position, and cupImagesPrepared and revealAnimationEnabled are
        // both MutableState<Boolean>, so a swap between them would still compile; the order must
        // follow startRound's parameters.
        startRound(
            state,
            countdown,
            actions,
            cupImagesPrepared,
            visualPhase,
            revealAnimationEnabled,
            localSelectedCupNo,
            shuffleRequest,
        )
    }
}
