/*
 * Chooses how screen content is laid out: full-bleed on native and mobile web, and on desktop web
 * a fixed-size rounded panel over a matte when the window is big enough. AdaptiveViewport measures
 * the window in pixels and picks one of three branches. Each branch provides
 * LocalAdaptiveViewportInfo before composing content, so descendants can read insidePhoneFrame,
 * which is true only in the panel branch.
 */
package com.dorbevan.tastytown.ui.foundation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.Platform
import com.dorbevan.tastytown.getPlatform

/**
 * Desktop web: when the browser window has room for [width]×[height], shows [content] in a
 * fixed-size rounded panel centered at the top; otherwise shows [content] full-bleed.
 *
 * Non-web platforms, or web when [Platform.isMobileWeb]: full-bleed [content].
 */
@Composable
fun AdaptiveViewport(
    width: Dp = 390.dp,
    height: Dp = 844.dp,
    corner: Dp = 28.dp,
    /** Matte outside the rounded panel (desktop web). */
    outerBackground: Color = Color(0xFFF2F2F7),
    /** Fill of the rounded panel. */
    innerColor: Color = Color.White,
    content: @Composable BoxScope.() -> Unit,
) {
    val platform = getPlatform()
    // Native apps and mobile browsers take this path and never measure the window.
    if (!platform.isWeb || platform.isMobileWeb) {
        CompositionLocalProvider(LocalAdaptiveViewportInfo provides AdaptiveViewportInfo(insidePhoneFrame = false)) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                content()
            }
        }
        // Returning here keeps the matte and measuring code below from also composing content.
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(outerBackground),
        contentAlignment = Alignment.Center,
    ) {
        // BoxWithConstraints exposes the window's maxWidth and maxHeight, which the fit check
        // needs.
        BoxWithConstraints(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            // Both sides of the comparison are converted to pixels with the same density; at
            // density 2, 390.dp becomes 780 px.
            val density = LocalDensity.current
            val availW = with(density) { maxWidth.toPx() }
            val availH = with(density) { maxHeight.toPx() }
            val targetW = with(density) { width.toPx() }
            val targetH = with(density) { height.toPx() }
            // The 1-pixel floor keeps a 0.dp width or height from dividing by zero.
            val scaleW = availW / maxOf(1f, targetW)
            val scaleH = availH / maxOf(1f, targetH)
            // The panel is used only when the window is at least as wide and as tall as the
            // target; being too small in either direction falls back to full-bleed.
            val fits = availW >= targetW && availH >= targetH
            if (fits) {
                // Example at density 1: a 1280×900 window and a 390×844 target give scaleW ≈ 3.28
                // and scaleH ≈ 1.07, so the cap of 1 applies and the panel draws at its natural
                // size.
                val scale = minOf(1f, minOf(scaleW, scaleH)).coerceAtLeast(0.01f)
                CompositionLocalProvider(LocalAdaptiveViewportInfo provides AdaptiveViewportInfo(insidePhoneFrame = true)) {
                    // Required sizes ignore the incoming constraints, so the panel keeps exactly
                    // width×height.
                    Surface(
                        modifier = Modifier
                            .requiredWidth(width)
                            .requiredHeight(height)
                            .graphicsLayer {
                                scaleX = scale
                                scaleY = scale
                                // Scaling from the top-center keeps the panel's top edge in place,
                                // matching the TopCenter alignment.
                                transformOrigin = TransformOrigin(0.5f, 0f)
                            },
                        shape = RoundedCornerShape(corner),
                        color = innerColor,
                        shadowElevation = 0.dp,
                        tonalElevation = 0.dp,
                    ) {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                            content()
                        }
                    }
                }
            } else {
                // The matte still lies behind this full-bleed content.
                CompositionLocalProvider(LocalAdaptiveViewportInfo provides AdaptiveViewportInfo(insidePhoneFrame = false)) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        content()
                    }
                }
            }
        }
    }
}

/** Tells content whether it is drawn inside the fixed-size rounded panel. */
val LocalAdaptiveViewportInfo: ProvidableCompositionLocal<AdaptiveViewportInfo> =
    staticCompositionLocalOf { AdaptiveViewportInfo(insidePhoneFrame = false) }
