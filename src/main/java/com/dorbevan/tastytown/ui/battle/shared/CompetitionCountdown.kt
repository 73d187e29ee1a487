/*
 * Produces a Compose countdown string that is recomputed each second from a fixed Asia/Shanghai
 * wall-clock target.
 */
package com.dorbevan.tastytown.ui.battle.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import kotlinx.coroutines.delay
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlin.time.Clock

@Composable
fun rememberCompetitionCountdown(targetTime: String, prefix: String): String {
    // Keyed on both inputs, so changing either restarts the producer and clears the old text.
    return produceState(initialValue = "", targetTime, prefix) {
        value = ""
        val target = runCatching {
            // Swaps the space for 'T' to accept "date time" input; any parse failure becomes null.
            LocalDateTime.parse(targetTime.replace(' ', 'T'))
                .toInstant(TimeZone.of("Asia/Shanghai"))
        }.getOrNull()
        // The text stays empty if the time is unparseable or the prefix is blank.
        if (target == null || prefix.isBlank()) return@produceState

        while (true) {
            val seconds = (target - Clock.System.now())
                .inWholeSeconds
                .coerceAtLeast(0L)
            // Hours do not wrap at 24: for example, 90061 seconds gives 25:01:01.
            val h = (seconds / 3_600L).toString().padStart(2, '0')
            val m = (seconds % 3_600L / 60L).toString().padStart(2, '0')
            val s = (seconds % 60L).toString().padStart(2, '0')
            value = "$prefix $h:$m:$s"
            delay(1000)
        }
    }.value
}
