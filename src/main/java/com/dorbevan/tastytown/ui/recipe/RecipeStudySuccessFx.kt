/*
 * Plays a one-shot success effect for a studied recipe, driving every layer from a single 0-to-1
 * progress value that advances over 1.7 seconds. RecipeStudySuccessFxHost owns that progress,
 * builds eight ingredient drawables and seeded star and confetti layouts, then stacks a hidden
 * preloader, a burst canvas and an image layer in one box. The image layer flies ingredient icons
 * to the centre, shrinks and fades the old recipe icon, and pops in the new one, while the canvas
 * throws star streaks and falling confetti outward. segmentProgress splits the shared progress
 * into overlapping windows, so each motion starts and ends at fixed fractions of the run.
 */
package com.dorbevan.tastytown.ui.recipe

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.localDrawableResource
import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudySuccessFxUiState

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Nothing is drawn while fx is null. A new playId restarts the run, and onFinished receives that
 * playId about 2.1 seconds later (1700 ms of animation plus a 400 ms hold), provided the effect is
 * still composed with that id.
 */
@Composable
fun RecipeStudySuccessFxHost(
    fx: RecipeStudySuccessFxUiState?,
    onFinished: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    if (fx == null) return
    // Remembered once and reused across runs, so it is reset at each new playId rather than
    // recreated.
    val progress = remember { Animatable(0f) }
    val playId = fx.playId
    LaunchedEffect(playId) {
        // snapTo is needed because the Animatable keeps the value 1 from the previous run; without
        // the reset, the next run would start already finished.
        progress.snapTo(0f)
        progress.animateTo(1f, tween(durationMillis = 1700, easing = LinearEasing))
        delay(400L)
        onFinished(fx.playId)
    }

    // Always eight entries, with the codes cycled: three codes give the pattern 0,1,2,0,1,2,0,1,
    // and an empty list gives eight placeholders.
    val ingredientResources = remember(playId, fx.ingredientIconCodes) {
        val codes = fx.ingredientIconCodes
        if (codes.isEmpty()) {
            List(8) { Res.drawable.placeholder_64 }
        } else {
            List(8) { index -> localDrawableResource(codes[index % codes.size]) }
        }
    }
    val stars = remember(playId) {
        // Seeding from playId keeps the layout stable across recompositions of one run and
        // different between runs; playId 1 gives seed 48.
        val random = Random(playId * 31L + 17L)
        // Eighteen streaks spaced 20 degrees apart, each jittered by up to 0.12 radians; the
        // nextInt upper bounds are exclusive, so startRadius ranges from 40 to 71.
        List(18) { index ->
            Starburst(
                angle = (2 * PI * index / 18.0 + random.nextDouble(-0.12, 0.12)).toFloat(),
                startRadius = random.nextInt(40, 72).toFloat(),
                travel = random.nextInt(36, 92).toFloat(),
                length = random.nextInt(18, 38).toFloat(),
                stroke = random.nextDouble(1.4, 2.6).toFloat(),
                alpha = random.nextDouble(0.45, 0.85).toFloat(),
                color = if (index % 2 == 0) Color(0xFFFFD166) else Color(0xFFFF8A65),
            )
        }
    }
    val confetti = remember(playId) {
        // A separate seed keeps the confetti independent of the stars; playId 1 gives seed 82.
        val random = Random(playId * 53L + 29L)
        val colors = listOf(
            Color(0xFFFF7A59),
            Color(0xFFFFC857),
            Color(0xFF66C6A5),
            Color(0xFF7FB3FF),
        )
        // Angles are fully random here, while colors cycle through the four entries by index.
        List(28) { index ->
            Confetti(
                angle = random.nextDouble(0.0, 2 * PI).toFloat(),
                distance = random.nextInt(46, 150).toFloat(),
                fall = random.nextInt(16, 52).toFloat(),
                width = random.nextInt(4, 8).toFloat(),
                height = random.nextInt(8, 15).toFloat(),
                rotation = random.nextInt(0, 180).toFloat(),
                alpha = random.nextDouble(0.48, 0.82).toFloat(),
                color = colors[index % colors.size],
            )
        }
    }

    // zIndex raises the effect above its siblings, and children draw in order, so the images sit
    // over the burst canvas.
    Box(
        modifier = modifier.zIndex(8f),
        contentAlignment = Alignment.TopStart,
    ) {
        RecipeStudyPainterPreheater(
            recipeIconUrlBefore = fx.recipeIconUrlBefore,
            recipeIconUrl = fx.recipeIconUrl,
            ingredientResources = ingredientResources,
        )
        // progress.value is read during composition, so these layers recompose on each animation
        // frame.
        RecipeStudySuccessBurstCanvas(
            progress = progress.value,
            stars = stars,
            confetti = confetti,
            modifier = Modifier.matchParentSize(),
        )
        RecipeStudySuccessImages(
            fx = fx,
            ingredientResources = ingredientResources,
            progress = progress.value,
            modifier = Modifier.matchParentSize(),
        )
    }
}

@Composable
private fun RecipeStudySuccessImages(
    fx: RecipeStudySuccessFxUiState,
    ingredientResources: List<DrawableResource>,
    progress: Float,
    modifier: Modifier = Modifier,
) {
    // BoxWithConstraints supplies maxWidth and maxHeight, so the start and centre positions scale
    // with the host's size.
    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        val recipeSize = 172.dp
        val ingredientSize = 42.dp
        // centerX and centerY are top-left coordinates that place an ingredient's middle at the
        // box centre.
        val centerX = (maxWidth / 2f) - (ingredientSize / 2f)
        val centerY = (maxHeight / 2f) - (ingredientSize / 2f)
        // Ingredients travel during progress 0.04 to 0.55 (about 68 to 935 ms) and fade over 0.50
        // to 0.64, so they vanish just as they arrive.
        val gatherProgress = segmentProgress(progress, 0.04f, 0.55f) { FastOutSlowInEasing.transform(it) }
        val ingredientAlpha = 1f - segmentProgress(progress, 0.50f, 0.64f)
        ingredientResources.forEachIndexed { index, icon ->
            val offscreenOffset = ingredientSize * 0.5f
            // Even indices start on the left edge and odd indices on the right, with 6 and 7 along
            // the bottom; each start sits half an icon past the edge, so icons begin partly off
            // screen.
            val start = when (index % 8) {
                0 -> FxPoint(-offscreenOffset, -offscreenOffset)
                1 -> FxPoint(maxWidth - ingredientSize + offscreenOffset, -offscreenOffset)
                2 -> FxPoint(-offscreenOffset, maxHeight * 0.38f)
                3 -> FxPoint(maxWidth - ingredientSize + offscreenOffset, maxHeight * 0.34f)
                4 -> FxPoint(-offscreenOffset, maxHeight * 0.68f)
                5 -> FxPoint(maxWidth - ingredientSize + offscreenOffset, maxHeight * 0.66f)
                6 -> FxPoint(maxWidth * 0.18f - ingredientSize / 2f, maxHeight - ingredientSize + offscreenOffset)
                else -> FxPoint(maxWidth * 0.78f - ingredientSize / 2f, maxHeight - ingredientSize + offscreenOffset)
            }
            val currentX = lerp(start.x, centerX, gatherProgress)
            val currentY = lerp(start.y, centerY, gatherProgress)
            // Positions are interpolated in Dp, then converted once to whole pixels for the offset
            // lambda.
            val currentXPx = with(density) { currentX.toPx() }.toInt()
            val currentYPx = with(density) { currentY.toPx() }.toInt()
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .offset { IntOffset(currentXPx, currentYPx) }
                    .size(ingredientSize)
                    .graphicsLayer {
                        alpha = ingredientAlpha
                        // Scale grows from 0.82 to 1 and the tilt unwinds to 0 as the icons
                        // gather; index 0 starts at -24 degrees and index 7 at 60.
                        val scale = 0.82f + 0.18f * gatherProgress
                        scaleX = scale
                        scaleY = scale
                        rotationZ = (index - 2) * 12f * (1f - gatherProgress)
                    },
            )
        }

        // The old icon shrinks from scale 1 to 0.4 and fades out over the first half of the run.
        val beforeScale = 1f - 0.60f * segmentProgress(progress, 0f, 0.50f)
        val beforeAlpha = 1f - segmentProgress(progress, 0f, 0.50f)
        RecipeIcon(
            url = fx.recipeIconUrlBefore,
            name = fx.recipeName,
            size = recipeSize,
            scale = beforeScale,
            alpha = beforeAlpha,
        )

        // The new icon appears over progress 0.35 to 0.75 and overshoots: eased progress 0.3 gives
        // lerp(0.10, 1.12, 0.5) = 0.61, and 0.8 gives lerp(1.12, 1, 0.5) = 1.06, before it settles
        // at 1.
        val afterProgress = segmentProgress(progress, 0.35f, 0.75f) { FastOutSlowInEasing.transform(it) }
        val afterScale = when {
            afterProgress <= 0f -> 0f
            afterProgress < 0.60f -> lerp(0.10f, 1.12f, afterProgress / 0.60f)
            else -> lerp(1.12f, 1f, (afterProgress - 0.60f) / 0.40f)
        }
        // The fade-in begins at 0.32, but scale stays 0 until 0.35, so RecipeIcon skips the new
        // icon until then.
        val afterAlpha = segmentProgress(progress, 0.32f, 0.42f)
        RecipeIcon(
            url = fx.recipeIconUrl,
            name = fx.recipeName,
            size = recipeSize,
            scale = afterScale,
            alpha = afterAlpha,
        )
    }
}

@Composable
private fun BoxWithConstraintsScope.RecipeIcon(
    url: String,
    name: String,
    size: Dp,
    scale: Float,
    alpha: Float,
) {
    // Returning early for a fully transparent or zero-scale icon avoids composing an image that
    // cannot be seen.
    if (alpha <= 0f || scale <= 0f) return
    val placeholderResource = Res.drawable.placeholder_64
    Box(
        modifier = Modifier
            .align(Alignment.Center)
            .size(size)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                this.alpha = alpha
            },
        contentAlignment = Alignment.Center,
    ) {
        // An empty url shows the placeholder directly; the same placeholder also covers the async
        // image's loading and error states.
        if (url.isNotEmpty()) {
            TownAsyncImage(
                url = url,
                contentDescription = name,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Fit,
                placeholder = painterResource(placeholderResource),
                error = painterResource(placeholderResource),
            )
        } else {
            Image(
                painter = painterResource(placeholderResource),
                contentDescription = name,
                modifier = Modifier.size(size),
            )
        }
    }
}

@Composable
private fun RecipeStudySuccessBurstCanvas(
    progress: Float,
    stars: List<Starburst>,
    confetti: List<Confetti>,
    modifier: Modifier = Modifier,
) {
    // The burst runs over progress 0.54 to 0.96, starting as the ingredients fade; below 0.54 no
    // Canvas is composed at all.
    val burst = segmentProgress(progress, 0.54f, 0.96f) { FastOutSlowInEasing.transform(it) }
    if (burst <= 0f) return
    Canvas(modifier = modifier) {
        val center = Offset(size.width / 2f, size.height / 2f)
        // Colors fade to transparent over the last 22 percent of the run.
        val fade = (1f - segmentProgress(progress, 0.78f, 1.00f)).coerceIn(0f, 1f)

        stars.forEach { star ->
            val inner = star.startRadius + star.travel * burst
            val outer = inner + star.length * (1f - burst * 0.24f)
            val color = star.color.copy(alpha = star.alpha * fade)
            drawLine(
                color = color,
                start = Offset(center.x + cos(star.angle) * inner, center.y + sin(star.angle) * inner),
                end = Offset(center.x + cos(star.angle) * outer, center.y + sin(star.angle) * outer),
                strokeWidth = star.stroke,
            )
        }

        confetti.forEach { item ->
            val radial = item.distance * burst
            val gravity = item.fall * burst * burst
            val xBase = center.x + cos(item.angle) * radial
            val yBase = center.y + sin(item.angle) * radial + gravity
            val topLeft = Offset(xBase - item.width / 2f, yBase - item.height / 2f)
            withTransform(
                {
                    // Rotation pivots on the rectangle's top-left corner and adds up to 240
                    // degrees over the burst.
                    rotate(item.rotation + 240f * burst, topLeft)
                },
            ) {
                drawRect(
                    color = item.color.copy(alpha = item.alpha * fade),
                    topLeft = topLeft,
                    size = Size(item.width.toFloat(), item.height.toFloat()),
                )
            }
        }
    }
}

/** Draws the recipe icons and up to eight ingredient painters invisibly so they are loaded ahead of the animation. */
@Composable
private fun RecipeStudyPainterPreheater(
    recipeIconUrlBefore: String,
    recipeIconUrl: String,
    ingredientResources: List<DrawableResource>,
    modifier: Modifier = Modifier,
) {
    // A 1 dp size and zero alpha keep the preloaded images in the tree without showing them.
    Box(modifier = modifier.size(1.dp).alpha(0f)) {
        if (recipeIconUrlBefore.isNotEmpty()) {
            TownAsyncImage(
                url = recipeIconUrlBefore,
                contentDescription = null,
                modifier = Modifier.size(1.dp),
                contentScale = ContentScale.Fit,
            )
        }
        // The new url is skipped when it equals the old one, so a repeated url is composed only
        // once.
        if (recipeIconUrl.isNotEmpty() && recipeIconUrl != recipeIconUrlBefore) {
            TownAsyncImage(
                url = recipeIconUrl,
                contentDescription = null,
                modifier = Modifier.size(1.dp),
                contentScale = ContentScale.Fit,
            )
        }
        ingredientResources.take(8).forEach { resource ->
            Image(
                painter = painterResource(resource),
                contentDescription = null,
                modifier = Modifier.size(1.dp),
            )
        }
    }
}

/**
 * Maps progress within the window start..end to 0..1, clamps values outside the window, then
 * applies the easing; progress 0.57 in the window 0.50 to 0.64 gives 0.5. An empty or inverted
 * window counts as finished and returns 1.
 */
private fun segmentProgress(
    progress: Float,
    start: Float,
    end: Float,
    easing: (Float) -> Float = { it },
): Float {
    if (end <= start) return 1f
    val linear = ((progress - start) / (end - start)).coerceIn(0f, 1f)
    return easing(linear)
}

/**
 * Clamping progress means values outside 0..1 return an endpoint instead of extrapolating past it.
 */
private fun lerp(start: Float, end: Float, progress: Float): Float {
    return start + (end - start) * progress.coerceIn(0f, 1f)
}

/**
 * Dp overload used for ingredient positions, clamped the same way.
 */
private fun lerp(start: Dp, end: Dp, progress: Float): Dp {
    return start + (end - start) * progress.coerceIn(0f, 1f)
}
