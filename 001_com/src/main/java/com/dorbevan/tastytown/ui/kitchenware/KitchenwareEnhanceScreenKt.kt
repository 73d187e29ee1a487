package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlin.math.min

// Plays a short particle burst each time [trigger] changes.
@Composable
private fun KitchenwareSuccessSprinkle(trigger: String, modifier: Modifier = Modifier) {
    // Keyed on trigger so each new trigger starts from a fresh Animatable at zero.
    val progress = remember(trigger) { Animatable(0f) }
    val particles = remember {
        listOf(
            KitchenwareSprinkleParticle(0.10f, 0.22f, -42f, -38f, 3.1f, Color(0xFFFFC64F)),
            KitchenwareSprinkleParticle(0.18f, 0.12f, -34f, -54f, 2.4f, Color(0xFFFF7A70)),
            KitchenwareSprinkleParticle(0.29f, 0.08f, -24f, -66f, 2.8f, Color(0xFF59B879)),
            KitchenwareSprinkleParticle(0.42f, 0.07f, -8f, -72f, 3.0f, Color(0xFFFFD98A)),
            KitchenwareSprinkleParticle(0.56f, 0.07f, 8f, -72f, 3.0f, Color(0xFF6AA7FF)),
            KitchenwareSprinkleParticle(0.70f, 0.08f, 24f, -66f, 2.8f, Color(0xFF59B879)),
            KitchenwareSprinkleParticle(0.82f, 0.12f, 34f, -54f, 2.4f, Color(0xFFFF7A70)),
            KitchenwareSprinkleParticle(0.90f, 0.22f, 42f, -38f, 3.1f, Color(0xFFFFC64F)),
            KitchenwareSprinkleParticle(0.24f, 0.36f, -30f, -28f, 2.2f, Color(0xFFFFD98A)),
            KitchenwareSprinkleParticle(0.38f, 0.30f, -14f, -36f, 2.1f, Color(0xFF6AA7FF)),
            KitchenwareSprinkleParticle(0.62f, 0.30f, 14f, -36f, 2.1f, Color(0xFFFF7A70)),
            KitchenwareSprinkleParticle(0.76f, 0.36f, 30f, -28f, 2.2f, Color(0xFFFFD98A)),
        )
    }
    LaunchedEffect(trigger) {
        progress.snapTo(0f)
        progress.animateTo(1f, animationSpec = tween(1500, easing = FastOutSlowInEasing))
    }
    Canvas(modifier = modifier) {
        val value = progress.value
        // The tween already eases progress, so this curves it a second time; the min keeps the
        // input within the easing's range.
        val eased = FastOutSlowInEasing.transform(min(value, 1f))
        // Fades in over the first 10%, holds until 55%, then fades out over the last 45%; at 0.775
        // alpha is 0.225 / 0.45 = 0.5.
        val alpha = when {
            value < 0.1f -> value / 0.1f
            value < 0.55f -> 1f
            value < 1f -> (1f - value) / 0.45f
            else -> 0f
        }.coerceIn(0f, 1f)
        particles.forEach { particle ->
            particle.draw(this, eased, alpha)
        }
    }
}

/**
 * Strips "及以上" before "以上" because the longer suffix ends with the shorter one; reversing the
 * order would leave a trailing "及". "粗糙" then shares the color of "普通".
 */
private fun String.normalizeQualityForColor(): String =
    trim().removeSuffix("及以上").removeSuffix("以上").let { value ->
        if (value == "粗糙") "普通" else value
    }
