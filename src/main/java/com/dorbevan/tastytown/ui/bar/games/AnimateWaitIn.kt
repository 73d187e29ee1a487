/*
 * Suspends for 60 ms, then animates the given progress to 1 over a fixed 520 ms with
 * fast-out-slow-in easing, so the call takes about 580 ms in all.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

import kotlinx.coroutines.delay

internal suspend fun animateWaitIn(wProg: Animatable<Float, AnimationVector1D>) {
    delay(60)
    wProg.animateTo(1f, tween(520, easing = FastOutSlowInEasing))
}
