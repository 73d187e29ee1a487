/*
 * Suspends the caller while the given progress animates from its current value to 1 over 520 ms
 * with fast-out-slow-in easing.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animatePulseIn(pProg: Animatable<Float, AnimationVector1D>) {
    pProg.animateTo(1f, tween(520, easing = FastOutSlowInEasing))
}
