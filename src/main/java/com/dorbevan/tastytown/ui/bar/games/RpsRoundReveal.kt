/*
 * Plays the reveal of one rock-paper-scissors round from a finished result. It maps the result's
 * codes to both picks and a round result, then shows the picks in the Reveal phase with a short
 * scale pulse. After a pause it sets the line, clears the notice, sets the outcome and moves to
 * the Result phase. It only writes to state holders passed in by the caller and must run inside a
 * coroutine.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import com.dorbevan.tastytown.ui.bar.state.BarRpsLastResultUi
import com.dorbevan.tastytown.ui.bar.state.BarRpsUiState
import kotlinx.coroutines.delay

internal suspend fun revealRound(
    result: BarRpsLastResultUi,
    revealPulse: Animatable<Float, AnimationVector1D>,
    finalPlayerPick: MutableState<Pick?>,
    finalWenjiePick: MutableState<Pick?>,
    phase: MutableState<RoundPhase>,
    wenjieLine: MutableState<String?>,
    unavailableNotice: MutableState<String?>,
    outcome: MutableState<Outcome?>,
    state: BarRpsUiState,
) {
    // If either choice code or the result type has no match, it returns before changing any state,
    // so the screen keeps what it showed before.
    val me = Pick.fromCode(result.playerChoice.choiceCode) ?: return
    val npc = Pick.fromCode(result.systemChoice.choiceCode) ?: return
    val r = RoundResult.entries.find { it.name == result.resultType } ?: return

    finalPlayerPick.value = me
    finalWenjiePick.value = npc
    phase.value = RoundPhase.Reveal
    // The pulse jumps to 0.965 and eases back to 1 over 180 ms; animateTo suspends until it
    // finishes, so the Result phase arrives about 260 ms after Reveal.
    revealPulse.snapTo(0.965f)
    revealPulse.animateTo(
        1f,
        animationSpec = tween(durationMillis = 180, easing = FastOutSlowInEasing),
    )
    delay(80)
    // A blank or whitespace-only line falls back to the rule line from the state.
    wenjieLine.value = result.wenjieLine.ifBlank { state.ruleLine }
    unavailableNotice.value = null
    outcome.value = Outcome(r, result.rewardText, result.rewards)
    phase.value = RoundPhase.Result
}
