/*
 * A function object that takes a cup number and passes it to pickCup, together with the captured
 * round state, countdown, actions and three mutable state holders.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.runtime.MutableState

import com.dorbevan.tastytown.ui.bar.actions.BarCupGuessActions
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState

private class PickCupRef(
    private val state: BarCupGuessUiState,
    private val countdown: BarCountdownDisplay,
    private val actions: BarCupGuessActions,
    private val cupImagesPrepared: MutableState<Boolean>,
    private val visualPhase: MutableState<CupVisualPhase>,
    private val localSelectedCupNo: MutableState<Int?>,
    private val revealAnimationEnabled: MutableState<Boolean>,
) : ((Int) -> Unit) {
    override fun invoke(cupNo: Int) {
        // The cup number goes last and is passed on without any range check; cupImagesPrepared and
        // revealAnimationEnabled share a type, so their order is not checked by the compiler.
        pickCup(
            state,
            countdown,
            actions,
            cupImagesPrepared,
            visualPhase,
            localSelectedCupNo,
            revealAnimationEnabled,
            cupNo,
        )
    }
}
