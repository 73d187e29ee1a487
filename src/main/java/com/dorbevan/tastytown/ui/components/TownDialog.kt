/*
 * Wraps caller content in an input dialog and lets that content show a short, self-hiding tip
 * pinned to the top of the dialog. The content lambda receives a scope object whose showTip writes
 * shared Compose state (message, visibility, hide job), and DialogTopTip reads that state to
 * animate a pill in and out. A coroutine launched per tip flips visibility off after the given
 * delay, and a disposal effect cancels any pending timer when the dialog leaves composition.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.theme.TtPalette
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The modifier is applied to the inner full-width Box, not to the dialog window itself.
 */
@Composable
fun TownDialog(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(),
    content: @Composable BoxScope.(TownDialogScope) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Hiding only clears tipVisible and leaves tipMessage as it is, so the exit animation still
    // shows the old text instead of an empty pill.
    var tipMessage by remember { mutableStateOf("") }
    var tipVisible by remember { mutableStateOf(false) }
    var tipDismissJob by remember { mutableStateOf<Job?>(null) }

    // Keyed on the coroutine scope, so recompositions reuse the same scope object while its writes
    // still reach the current state.
    val dialogScope = remember(coroutineScope) {
        object : TownDialogScope {
            override fun showTip(message: String, durationMillis: Long) {
                // A blank message returns early and leaves any tip already showing, and its timer,
                // untouched.
                if (message.isBlank()) return
                // A new tip replaces the current one and restarts its hide timer
                tipDismissJob?.cancel()
                tipMessage = message
                tipVisible = true
                tipDismissJob = coroutineScope.launch {
                    delay(durationMillis)
                    tipVisible = false
                }
            }
        }
    }

    // With a Unit key this effect is set up once, and its cleanup runs only when TownDialog leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            tipDismissJob?.cancel()
            tipDismissJob = null
        }
    }

    TownInputDialog(
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The tip is placed after the content and raised with zIndex, so it draws over the
            // content's top edge.
            content(dialogScope)
            DialogTopTip(
                visible = tipVisible,
                message = tipMessage,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 8.dp)
                    .zIndex(10f)
            )
        }
    }
}

@Composable
private fun DialogTopTip(
    visible: Boolean,
    message: String,
    modifier: Modifier = Modifier
) {
    // Each slide starts or ends at minus half the pill's height, so a 36px-tall pill enters from
    // 18px above its final position.
    AnimatedVisibility(
        visible = visible && message.isNotBlank(),
        modifier = modifier,
        enter = fadeIn(tween(160)) + slideInVertically(tween(180)) { -it / 2 },
        exit = fadeOut(tween(140)) + slideOutVertically(tween(160)) { -it / 2 }
    ) {
        Surface(
            shape = RoundedCornerShape(999.dp),
            color = TtPalette.yellow,
            contentColor = TtPalette.brown,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(
                1.dp,
                TtPalette.brown.copy(alpha = 0.45f)
            )
        ) {
            Text(
                text = message,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}
