package com.dorbevan.tastytown.ui.lottery

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType

// Swallows scroll events that land on a scratch region so they don't reach the parent.
internal suspend fun AwaitPointerEventScope.consumeScrollInRegions(regions: List<RegionRuntime>) {
    // Never returns; ends only when the enclosing pointer-input coroutine is cancelled.
    while (true) {
        // Initial pass lets regions consume scroll before the parent sees it.
        val evt = awaitPointerEvent(pass = PointerEventPass.Initial)
        if (evt.type != PointerEventType.Scroll) continue
        evt.changes.forEach { change ->
            if (regions.any { it.rect.contains(change.position) }) {
                change.consume()
            }
        }
    }
}
