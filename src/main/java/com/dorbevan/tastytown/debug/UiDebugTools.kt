/*
 * Draws a debug overlay on top of the content beneath it: a square grid and two edge rulers, all
 * spaced by the same step and major interval. DebugHud stacks the grid canvas over the whole box.
 * When rulers are on, it adds a 24dp strip along the top and another down the left, both anchored
 * at the top-left corner. Each canvas converts the Dp step to pixels with the current density. It
 * then walks from 0 in step increments and draws every major-th line heavier. The grid and both
 * rulers start at 0 with the same step, so their lines coincide.
 */
package com.dorbevan.tastytown.debug

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Debug HUD (retícula + reglas) – se dibuja como capa encima del contenido.
 */
@Composable
fun DebugHud(
    enabled: Boolean,
    step: Dp = 8.dp,
    major: Int = 4,
    showGrid: Boolean = true,
    showRulers: Boolean = true,
    modifier: Modifier = Modifier
) {
    // When disabled, it returns before composing anything, so the overlay adds neither layout nor
    // drawing work.
    if (!enabled) return
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        if (showGrid) {
            // matchParentSize sizes the grid to the box without taking part in the box's own
            // measurement.
            DebugGridOverlay(step = step, major = major, modifier = Modifier.matchParentSize())
        }
        // The two rulers overlap in the 24dp corner square, and LeftRuler is composed second, so
        // it draws on top there.
        if (showRulers) {
            // Regla superior
            TopRuler(
                step = step,
                major = major,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .align(Alignment.TopStart)
            )
            // Regla izquierda
            LeftRuler(
                step = step,
                major = major,
                modifier = Modifier
                    .fillMaxHeight()
                    .width(24.dp)
                    .align(Alignment.TopStart)
            )
        }
    }
}

@Composable
private fun DebugGridOverlay(
    step: Dp = 8.dp,
    major: Int = 4,
    modifier: Modifier = Modifier,
    minorColor: Color = Color(0xFF7C4DFF).copy(alpha = 0.1f),
    majorColor: Color = Color(0xFF7C4DFF).copy(alpha = 0.25f)
) {
    // Density is read during composition and then used inside the draw lambda to turn the Dp step
    // into pixels.
    val density = LocalDensity.current
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        val stepPx = with(density) { step.toPx() }
        // A zero or negative step would never advance x, so the loop would not end; returning here
        // skips drawing instead.
        if (stepPx <= 0f) return@Canvas
        // Verticales
        var x = 0f
        var i = 0
        // The comparison is <= so that a line falls on the far edge when the width is an exact
        // multiple of the step.
        while (x <= w) {
            val isMajor = (i % major == 0)
            drawLine(
                color = if (isMajor) majorColor else minorColor,
                start = Offset(x, 0f),
                end = Offset(x, h),
                strokeWidth = if (isMajor) 1.6f else 1.0f
            )
            x += stepPx; i++
        }
        // Horizontales
        var y = 0f
        // The counter is reset so that horizontal major lines also begin at the top edge.
        i = 0
        while (y <= h) {
            val isMajor = (i % major == 0)
            drawLine(
                color = if (isMajor) majorColor else minorColor,
                start = Offset(0f, y),
                end = Offset(w, y),
                strokeWidth = if (isMajor) 1.6f else 1.0f
            )
            y += stepPx; i++
        }
    }
}

@Composable
private fun TopRuler(
    step: Dp,
    major: Int,
    modifier: Modifier = Modifier,
    lineColor: Color = Color.Black.copy(alpha = 0.45f)
) {
    val density = LocalDensity.current
    Canvas(
        modifier
            .background(Color.White.copy(alpha = 0.65f))
    ) {
        val stepPx = with(density) { step.toPx() }
        if (stepPx <= 0f) return@Canvas
        var x = 0f
        var i = 0
        while (x <= size.width) {
            val isMajor = i % major == 0
            // Minor ticks start 35% down and reach the bottom, so on the 24dp ruler they cover the
            // lower 15.6dp, while major ticks span the full height.
            val yTop = if (isMajor) 0f else size.height * 0.35f
            val yBottom = size.height
            drawLine(
                lineColor,
                start = androidx.compose.ui.geometry.Offset(x, yTop),
                end = androidx.compose.ui.geometry.Offset(x, yBottom),
                strokeWidth = if (isMajor) 1.6f else 1f
            )
            i++; x += stepPx
        }
    }
}

@Composable
private fun LeftRuler(
    step: Dp,
    major: Int,
    modifier: Modifier = Modifier,
    lineColor: Color = Color.Black.copy(alpha = 0.45f)
) {
    val density = LocalDensity.current
    Canvas(
        modifier
            .background(Color.White.copy(alpha = 0.65f))
    ) {
        val stepPx = with(density) { step.toPx() }
        if (stepPx <= 0f) return@Canvas
        var y = 0f
        var i = 0
        while (y <= size.height) {
            val isMajor = i % major == 0
            val xLeft = 0f
            // This mirrors the top ruler: minor ticks run from the left edge to 65% of the width,
            // and major ticks run the full width.
            val xRight = if (isMajor) size.width else size.width * 0.65f
            drawLine(
                lineColor,
                start = androidx.compose.ui.geometry.Offset(xLeft, y),
                end = androidx.compose.ui.geometry.Offset(xRight, y),
                strokeWidth = if (isMajor) 1.6f else 1f
            )
            i++; y += stepPx
        }
    }
}
