/*
 * Shows a bar game's countdown in Compose and triggers a game-state sync when it reaches zero.
 * rememberBarCountdown works out the remaining seconds from a monotonic clock. Once time runs out
 * while the countdown is active, it calls onSync, but only when nothing is loading, busy or
 * already syncing. Its BarCountdownDisplay supplies the needsSync value that BarCountdownNotice
 * uses to show sync progress or a retry button.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.bar.state.BarCountdownSyncState

import kotlin.time.TimeSource
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.RowScope

/**
 * Negative input shows as zero; 125 gives "剩余2分5秒", while 45 drops the minutes and gives "剩余45秒".
 */
internal fun formatBarRemainingTime(seconds: Long): String {
    val safeSeconds = seconds.coerceAtLeast(0)
    val minutes = safeSeconds / 60
    val restSeconds = safeSeconds % 60
    return if (minutes > 0) "剩余${minutes}分${restSeconds}秒" else "剩余${restSeconds}秒"
}

@Composable
internal fun rememberBarCountdown(
    seconds: Long,
    active: Boolean,
    revision: Long,
    loading: Boolean,
    busy: Boolean,
    syncState: BarCountdownSyncState,
    onSync: () -> Unit,
): BarCountdownDisplay {
    // Keyed on seconds, active and revision, so a new server value or revision resets the display;
    // an inactive countdown shows 0.
    val displayedSeconds = remember(seconds, active, revision) {
        mutableStateOf(if (active) seconds.coerceAtLeast(0) else 0L)
    }
    // Lets the effect call the newest onSync without restarting when the lambda changes.
    val latestSync = rememberUpdatedState(onSync)

    LaunchedEffect(seconds, active, revision) {
        if (!active) return@LaunchedEffect
        val clock = TimeSource.Monotonic.markNow()
        while (displayedSeconds.value > 0) {
            delay(1_000)
            // Uses the elapsed time rather than subtracting one per tick, so late delays don't add
            // up; with seconds=10 and 3.4s elapsed, it shows 7.
            displayedSeconds.value = (seconds - clock.elapsedNow().inWholeSeconds)
                .coerceAtLeast(0)
        }
    }

    val needsSync = active && displayedSeconds.value == 0L
    // Request a sync once the countdown has run out and nothing else is pending.
    LaunchedEffect(
        needsSync,
        revision,
        loading,
        busy,
        syncState,
    ) {
        // A FAILED state never syncs again on its own; only the notice's retry button can restart
        // it.
        if (!needsSync || loading || busy || syncState != BarCountdownSyncState.IDLE) {
            return@LaunchedEffect
        }
        // If any key changes during this wait, the coroutine is cancelled and onSync is not
        // called.
        delay(1_000)
        latestSync.value.invoke()
    }
    return BarCountdownDisplay(
        seconds = displayedSeconds.value,
        needsSync = needsSync,
    )
}

@Composable
internal fun BarCountdownNotice(
    needsSync: Boolean,
    syncState: BarCountdownSyncState,
    busy: Boolean,
    loading: Boolean,
    onRetry: () -> Unit,
) {
    if (!needsSync) return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                text = when {
                    // busy takes priority over a failed sync.
                    busy -> "正在确认本次操作结果…"
                    syncState == BarCountdownSyncState.FAILED -> "游戏状态同步失败，请重试"
                    else -> "正在同步游戏状态…"
                },
                style = MaterialTheme.typography.bodyMedium,
            )
            if (syncState == BarCountdownSyncState.FAILED) {
                TextButton(
                    onClick = onRetry,
                    enabled = !busy && !loading,
                ) {
                    Text("重新同步")
                }
            }
        }
    }
}

internal val retryButtonText: @Composable RowScope.() -> Unit = {
    Text("重试")
}
