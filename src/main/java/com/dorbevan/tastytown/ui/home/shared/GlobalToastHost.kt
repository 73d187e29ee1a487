/*
 * Shows one toast at a time on top of the screen, driven by events from the shared event bus. A
 * collector started once with the host turns each show event into the current entry, sets it
 * visible and starts a timer that hides it later. The layout reads that state and draws a rounded
 * surface with an optional icon and action label. Where the toast sits and the direction it slides
 * both follow its gravity. A version counter makes sure only the newest toast's timer can hide or
 * clear what is on screen.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.ui.components.localDrawableResourceOrNull
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import com.dorbevan.tastytown.ui.home.contract.ToastUi
import com.dorbevan.tastytown.ui.theme.TtPalette
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

@Composable
fun GlobalToastHost(modifier: Modifier = Modifier) {
    // The toast being drawn, or null when there is none. It stays set during the exit animation
    // and is cleared only after it, so the content is not removed while it is still sliding out.
    var current by remember { mutableStateOf<ToastEntry?>(null) }
    // Drives AnimatedVisibility on its own, separate from current, so the toast can animate out
    // while its content is still present.
    var visible by remember { mutableStateOf(false) }
    // Goes up by one for each show event. A hide timer compares it with the token it captured to
    // tell whether a newer toast has taken over.
    var version by remember { mutableLongStateOf(0L) }
    // Time waited after hiding before current is cleared, giving the exit animation room to play.
    val leaveAnimMs = remember { 180L }

    // Keyed on Unit, so the collector starts once when the host enters composition and runs until
    // it leaves. Timers launched inside it are cancelled along with it.
    LaunchedEffect(Unit) {
        // The pending hide timer for the toast on screen, kept across events so a new toast can
        // cancel it.
        var hideJob: Job? = null
        AppEventBus.events.collect { event ->
            when (event) {
                is AppEventBus.Event.ShowToast -> {
                    // Cancelling the old timer first stops the previous toast from hiding the new
                    // one partway through its duration.
                    hideJob?.cancel()
                    val token = ++version
                    current = ToastEntry(
                        ui = ToastUi(
                            message = event.message,
                            gravity = event.gravity,
                            bgColorArgb = event.bgColorArgb,
                            iconKey = event.iconKey,
                            actionLabel = event.actionLabel,
                            durationMs = event.durationMs,
                        ),
                        onAction = event.onAction,
                    )
                    visible = true
                    // Clamps the requested time. For example, 500 ms becomes 1200 ms and 10000 ms
                    // becomes 6000 ms.
                    val visibleMs = event.durationMs.coerceIn(1200L, 6000L)
                    hideJob = launch {
                        delay(visibleMs)
                        // If another toast has arrived since this timer started, version no longer
                        // equals token. This timer then leaves both visibility and the current
                        // entry alone.
                        if (version == token) visible = false
                        if (version != token) return@launch
                        // Clears the entry only after the exit animation window. With no wait, the
                        // early return in the layout would drop the toast at once instead of
                        // animating it out.
                        delay(leaveAnimMs)
                        current = null
                    }
                }

                is AppEventBus.Event.ShowSnack,
                -> {
                    hideJob?.cancel()
                    version++
                    // Snack events are not turned into a toast; this branch ends in a NullPointerException.
                    throw NullPointerException()
                }
                else -> Unit
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier),
        contentAlignment = Alignment.TopStart,
    ) {
        // With no current entry the Box draws nothing, and the return skips the rest of the
        // layout.
        val item = current?.ui ?: return@Box
        val onToastAction = current?.onAction
        // A colour sent with the event takes priority. Otherwise the palette's deep orange is used
        // at 98% alpha.
        val bg = item.bgColorArgb?.let { Color(it) } ?: TtPalette.orangeDeep.copy(alpha = 0.98f)
        val fg = Color.White
        val minToastHeight = 48.dp
        // Extra offset for the inset gravities: 48 dp × 1.5 = 72 dp. TopInset therefore sits 18 +
        // 72 = 90 dp below the status bar.
        val inset = minToastHeight * 1.5f
        val align = when (item.gravity) {
            ToastGravity.Top, ToastGravity.TopInset -> Alignment.TopCenter
            ToastGravity.Center -> Alignment.Center
            ToastGravity.Bottom, ToastGravity.BottomInset -> Alignment.BottomCenter
        }
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .align(align)
                .then(
                    when (item.gravity) {
                        ToastGravity.Top -> Modifier.statusBarsPadding().padding(top = 18.dp)
                        ToastGravity.TopInset -> Modifier.statusBarsPadding().padding(top = 18.dp + inset)
                        ToastGravity.Center -> Modifier
                        ToastGravity.Bottom -> Modifier.navigationBarsPadding().padding(bottom = 18.dp)
                        ToastGravity.BottomInset -> Modifier.navigationBarsPadding().padding(bottom = 18.dp + inset)
                    },
                )
                .padding(horizontal = 12.dp),
            enter = fadeIn() + slideInVertically {
                // The lambda receives the full height in pixels. Top toasts enter from above and
                // bottom ones from below. A 60 px centre toast starts 10 px low.
                when (item.gravity) {
                    ToastGravity.Top, ToastGravity.TopInset -> -it
                    ToastGravity.Center -> it / 6
                    ToastGravity.Bottom, ToastGravity.BottomInset -> it
                }
            },
            exit = fadeOut() + slideOutVertically {
                when (item.gravity) {
                    ToastGravity.Top, ToastGravity.TopInset -> -it
                    // A centre toast leaves upward by a sixth of its height, the opposite side
                    // from where it entered.
                    ToastGravity.Center -> -it / 6
                    ToastGravity.Bottom, ToastGravity.BottomInset -> it
                }
            },
        ) {
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = bg,
                shadowElevation = 8.dp,
            ) {
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .defaultMinSize(minHeight = minToastHeight)
                        .clickable { }
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Draws nothing when there is no icon key, so the message starts the row.
                    ToastIcon(iconKey = item.iconKey)
                    Text(
                        text = item.message,
                        modifier = Modifier.weight(1f).padding(
                            start = 6.dp,
                            end = if (item.actionLabel != null) 8.dp else 0.dp,
                        ),
                        color = fg,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // A null, empty or whitespace-only label hides the action entirely.
                    if (!item.actionLabel.isNullOrBlank()) {
                        Text(
                            text = item.actionLabel,
                            color = fg,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier
                                .clickable { onToastAction?.invoke() }
                                .padding(horizontal = 4.dp, vertical = 2.dp),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ToastIcon(iconKey: String?) {
    // A null or blank key returns before any resource lookup.
    if (iconKey.isNullOrBlank()) return
    val resource = localDrawableResourceOrNull(iconKey)
    // If no drawable is returned for the key, the icon is left out and the row still lays out.
    if (resource != null) {
        Image(
            painter = painterResource(resource),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 6.dp)
                .size(18.dp),
        )
    }
}
