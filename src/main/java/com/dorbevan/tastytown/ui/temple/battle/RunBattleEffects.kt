/*
 * Plays the hit reaction for one battle action result: a horizontal shake and a damage label that
 * rises and fades. Both run as concurrent child coroutines in the caller's scope, and the function
 * returns without waiting for them.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleActionResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.runBattleEffects(
    shakeX: Animatable<Float, AnimationVector1D>,
    last: TreasureBattleActionResult,
    floatAlpha: Animatable<Float, AnimationVector1D>,
    floatOffsetY: Animatable<Float, AnimationVector1D>,
    floatText: MutableState<String?>,
) {
    // Swings right, left, smaller right, then back to 0, taking 370 ms (70+90+90+120). snapTo(0f)
    // restarts cleanly if an earlier shake was mid-way.
    launch {
        shakeX.snapTo(0f)
        shakeX.animateTo(7.5f, animationSpec = tween(70))
        shakeX.animateTo(-7.5f, animationSpec = tween(90))
        shakeX.animateTo(4.5f, animationSpec = tween(90))
        shakeX.animateTo(0f, animationSpec = tween(120))
    }

    launch {
        floatText.value = "-${last.appliedDamage}"
        floatAlpha.snapTo(1f)
        floatOffsetY.snapTo(0f)

        // The rise runs in parallel, so the 620 ms fade, not the 520 ms rise, decides when the
        // label clears.
        launch {
            floatOffsetY.animateTo(-18f, animationSpec = tween(520))
        }
        floatAlpha.animateTo(0f, animationSpec = tween(620))
        delay(60)
        // The text clears about 680 ms after start: the 620 ms fade plus a 60 ms pause.
        floatText.value = null
    }
}
