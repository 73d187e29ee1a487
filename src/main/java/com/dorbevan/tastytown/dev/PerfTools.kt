/*
 * Shows a small surface with frames per second and the duration of the latest frame. One effect
 * runs on the frame clock, timing and counting each frame. A second effect, once a second, moves
 * the shared frame count into fps and clears it.
 */
package com.dorbevan.tastytown.dev

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.home.util.format1

import kotlinx.coroutines.delay

@Composable
fun PerfOverlay(enabled: Boolean = true, modifier: Modifier = Modifier) {
    // When disabled, returns before any state or effect is created, so nothing is measured.
    if (!enabled) return
    var lastTs by remember { mutableLongStateOf(0L) }
    var frames by remember { mutableIntStateOf(0) }
    var fps by remember { mutableIntStateOf(0) }
    var lastFrameMs by remember { mutableFloatStateOf(0f) }

    LaunchedEffect(Unit) {
        while (true) {
            withFrameNanos { now ->
                if (lastTs != 0L) {
                    val delta = now - lastTs
                    lastFrameMs = delta / 1_000_000f
                }
                lastTs = now
                frames++
            }
        }
    }
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            // fps holds the frames counted over the last one-second delay, and zeroing starts the
            // next window.
            fps = frames
            frames = 0
        }
    }
    Surface(
        modifier = modifier,
        tonalElevation = 6.dp,
        shadowElevation = 8.dp,
    ) {
        Text(
            text = "FPS: $fps | ${format1(lastFrameMs)} ms",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
