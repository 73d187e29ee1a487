package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

@Composable
private fun KitchenwareSuccessSprinkle(
    trigger: String,
    modifier: Modifier = Modifier
) {
    // Keyed on trigger, so each new trigger value gets a fresh animation that the effect below
    // replays from 0.
    val progress = remember(trigger) { Animatable(0f) }
    // Positions are fractions of the canvas size. Drift and radius are in dp.
    val particles = remember {
        listOf(
            KitchenwareSprinkleParticle(0.18f, 0.50f, -24f, -56f, 3.4f, Color(0xFFFFE08A)),
            KitchenwareSprinkleParticle(0.28f, 0.44f, -12f, -62f, 2.6f, Color(0xFFFFD36E)),
            KitchenwareSprinkleParticle(0.72f, 0.46f, 20f, -54f, 3f, Color(0xFFFFE9A8)),
            KitchenwareSprinkleParticle(0.82f, 0.52f, 34f, -48f, 2.3f, Color(0xFFFFF0C2)),
            KitchenwareSprinkleParticle(0.50f, 0.38f, 0f, -84f, 4.2f, Color(0xFFFFF3CF)),
            KitchenwareSprinkleParticle(0.38f, 0.58f, -28f, -36f, 2.5f, Color(0xFFFFD98E)),
            KitchenwareSprinkleParticle(0.62f, 0.60f, 28f, -36f, 2.5f, Color(0xFFFFD98E)),
            KitchenwareSprinkleParticle(0.50f, 0.56f, 0f, -46f, 3.1f, Color(0xFFFFDF9D))
        )
    }
    LaunchedEffect(trigger) {
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 980)
        )
    }
    Canvas(modifier = modifier) {
        val p = progress.value
        // Nothing is drawn before the animation starts or once it reaches 1, so the sprinkle
        // leaves nothing on screen between triggers.
        if (p <= 0f || p >= 1f) return@Canvas
        val eased = FastOutSlowInEasing.transform(p)
        // Fades linearly from 0.92 toward 0; at p = 0.5 alpha is 0.46.
        val alpha = (1f - p).coerceIn(0f, 1f) * 0.92f
        // Particles drift outward, sink a little and fade; every other one also gets a cross-shaped sparkle.
        particles.forEachIndexed { index, particle ->
            val x = size.width * particle.x + particle.dxDp.dp.toPx() * eased
            // The sink term uses raw progress squared, so it speeds up like gravity: 18dp × 0.25 =
            // 4.5dp at p = 0.5, 18dp at the end.
            val y = size.height * particle.y + particle.dyDp.dp.toPx() * eased + 18.dp.toPx() * p * p
            val particleColor = particle.color.copy(alpha = alpha)
            // Shrinks to 70% of the base radius by the end.
            val radius = particle.radiusDp.dp.toPx() * (1f - p * 0.3f)
            drawCircle(
                color = particleColor,
                radius = radius,
                center = Offset(x, y)
            )
            if (index % 2 == 0) {
                // The sparkle arm is the radius plus 2.1dp and shrinks by up to 18%.
                val arm = (particle.radiusDp + 2.1f).dp.toPx() * (1f - p * 0.18f)
                val stroke = 1.35.dp.toPx()
                drawLine(
                    color = particleColor,
                    start = Offset(x - arm, y),
                    end = Offset(x + arm, y),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round
                )
                drawLine(
                    color = particleColor,
                    start = Offset(x, y - arm),
                    end = Offset(x, y + arm),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round
                )
            }
        }
    }
}
