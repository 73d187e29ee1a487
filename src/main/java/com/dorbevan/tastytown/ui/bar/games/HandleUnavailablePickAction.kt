/*
 * Wraps the screen's round state into a one-argument callback, so that each call forwards every
 * captured value, plus the chosen pick, to handleUnavailablePick. The class holds the MutableState
 * objects themselves, not their current values, so whatever the forwarded function writes lands in
 * the same state the caller holds.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

import com.dorbevan.tastytown.ui.bar.actions.BarRpsActions
import com.dorbevan.tastytown.ui.bar.state.BarRpsUiState

import kotlinx.coroutines.CoroutineScope

/**
 * Because the class is private, it can only be built from within this file. Implementing the
 * function type lets an instance go anywhere a (Pick) -> Unit callback is expected.
 */
private class HandleUnavailablePickAction(
    private val state: BarRpsUiState,
    private val countdown: BarCountdownDisplay,
    private val actions: BarRpsActions,
    private val scope: CoroutineScope,
    private val pickImagesPrepared: MutableState<Boolean>,
    private val phase: MutableState<RoundPhase>,
    private val insufficientGoodsText: String,
    private val pendingPlayerPick: MutableState<Pick?>,
    private val finalPlayerPick: MutableState<Pick?>,
    private val finalWenjiePick: MutableState<Pick?>,
    private val outcome: MutableState<Outcome?>,
    private val unavailableNotice: MutableState<String?>,
    private val wenjieLine: MutableState<String?>,
    private val playerPreview: MutableState<Pick?>,
    private val wenjiePreview: MutableState<Pick?>,
    private val revealPulse: Animatable<Float, AnimationVector1D>,
) : (Pick) -> Unit {
    /**
     * This only forwards the call. Named arguments keep the sixteen captured values matched to the
     * right parameters, even though five of them share the MutableState<Pick?> type.
     */
    override fun invoke(pick: Pick) {
        handleUnavailablePick(
            state = state,
            countdown = countdown,
            actions = actions,
            scope = scope,
            pickImagesPrepared = pickImagesPrepared,
            phase = phase,
            insufficientGoodsText = insufficientGoodsText,
            pendingPlayerPick = pendingPlayerPick,
            finalPlayerPick = finalPlayerPick,
            finalWenjiePick = finalWenjiePick,
            outcome = outcome,
            unavailableNotice = unavailableNotice,
            wenjieLine = wenjieLine,
            playerPreview = playerPreview,
            wenjiePreview = wenjiePreview,
            revealPulse = revealPulse,
            pick = pick,
        )
    }
}
