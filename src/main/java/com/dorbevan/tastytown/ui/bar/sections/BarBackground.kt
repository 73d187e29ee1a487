/*
 * Fills the available space with a three-stop vertical gradient, draws two radial glows over it,
 * and places the content on top. The glow brushes are built inside drawWithCache, so they scale
 * with the box's size and are not rebuilt on every draw.
 */
package com.dorbevan.tastytown.ui.bar.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.ui.bar.shared.BarStyle
import kotlin.math.min

/**
 * BAR 页背景：纵向渐变 + 两处径向辉光（见 [BarStyle]）。
 */
@Composable
fun BarBackground(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        BarStyle.pageBgTop,
                        BarStyle.pageBgMid,
                        BarStyle.pageBgBottom,
                    ),
                ),
            )
            .drawWithCache {
                // For a 400x800 box, glow A is centred at (100, 96) with radius 340, and glow B at
                // (312, 144) with radius 440. The radii come from the shorter side, 400.
                val w = size.width
                val h = size.height
                val glowA = Brush.radialGradient(
                    colors = listOf(BarStyle.glowA, Color.Transparent),
                    center = Offset(w * 0.25f, h * 0.12f),
                    radius = min(w, h) * 0.85f,
                )
                val glowB = Brush.radialGradient(
                    colors = listOf(BarStyle.glowB, Color.Transparent),
                    center = Offset(w * 0.78f, h * 0.18f),
                    radius = min(w, h) * 1.1f,
                )
                // Both rects cover the whole box, and each glow fades to transparent at its
                // radius. Glow B is drawn second, so it sits over A where they overlap. Both sit
                // above the gradient from background and below the content.
                onDrawBehind {
                    drawRect(brush = glowA)
                    drawRect(brush = glowB)
                }
            },
        content = content,
    )
}
