/*
 * A no-argument function object that holds a round's UI state, countdown, actions and four mutable
 * state holders, and passes all of them to continueRound on each call.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.runtime.MutableState

import com.dorbevan.tastytown.ui.bar.actions.BarCupGuessActions
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState

private class ContinueRoundRef(
    private val state: BarCupGuessUiState,
    private val countdown: BarCountdownDisplay,
    private val actions: BarCupGuessActions,
    private val cupImagesPrepared: MutableState<Boolean>,
    private val showAdvancedGate: MutableState<Boolean>,
    private val revealAnimationEnabled: MutableState<Boolean>,
    private val shuffleRequest: MutableState<Int>,
) : (() -> Unit) {
    override fun invoke() {
        // Arguments are matched by position, and cupImagesPrepared, showAdvancedGate and
        // revealAnimationEnabled are all MutableState<Boolean>, so a swap between them would still
        // compile; the order must follow continueRound's parameters.
        continueRound(
            state,
            countdown,
            actions,
            cupImagesPrepared,
            showAdvancedGate,
            revealAnimationEnabled,
            shuffleRequest,
        )
    }
}
