/*
 * Runs one drag gesture over a lazy grid. It hit-tests the first press against visible items and
 * waits for a long press, though a mouse press starts at once. It then publishes the dragged code,
 * its size and the live pointer position through shared state. A normal release passes the code
 * and a nearby visible index to the move callback, and the finally block clears the drag state
 * even on cancellation.
 */
package com.dorbevan.tastytown.ui.medal.dialogs

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.unit.IntSize

/** Pointer handling for the long-press drag grid. */
internal suspend fun AwaitPointerEventScope.dragWallGridGesture(
    gridState: LazyGridState,
    latestCodes: State<List<String>>,
    draggedCode: MutableState<String?>,
    draggedSize: MutableState<IntSize>,
    pointer: MutableState<Offset>,
    latestOnDraggingChange: State<(Boolean) -> Unit>,
    viewport: MutableState<IntSize>,
    latestOnMove: State<(String, Int) -> Unit>,
) {
    // requireUnconsumed = false lets a press start here even if another handler consumed it.
    val down = awaitFirstDown(requireUnconsumed = false)
    // A press outside every visible item ends the gesture before any state changes.
    val slot = gridState.layoutInfo.visibleItemsInfo.firstOrNull { item ->
        down.position.x >= item.offset.x &&
            down.position.x < item.offset.x + item.size.width &&
            down.position.y >= item.offset.y &&
            down.position.y < item.offset.y + item.size.height
    } ?: return
    val start = if (down.type == PointerType.Mouse) {
        down
    } else {
        // Null means the pointer lifted or was cancelled before the long press, so nothing starts.
        awaitLongPressOrCancellation(down.id) ?: return
    }
    // An index past the end of the current list ends the gesture without dragging.
    val code = latestCodes.value.getOrNull(slot.index) ?: return
    start.consume()
    draggedCode.value = code
    draggedSize.value = slot.size
    pointer.value = start.position
    latestOnDraggingChange.value(true)
    try {
        // Only a drag that ended normally (not cancelled) commits the move.
        if (drag(start.id) { change ->
                pointer.value = change.position
                change.consume()
            }
        ) {
            // drag returns true only once the pointer lifts, so the release change is read from
            // the current event.
            val finalChange = currentEvent.changes.firstOrNull(
                PointerInputChange::changedToUpIgnoreConsumed,
            )
            // Keeps the last tracked position when no release change is found.
            pointer.value = finalChange?.position ?: pointer.value
            if (pointer.value.inside(viewport.value)) {
                nearestSlot(gridState.layoutInfo.visibleItemsInfo, pointer.value)
                    ?.let { index -> latestOnMove.value(code, index) }
            }
            currentEvent.changes.forEach { it.consume() }
        }
    } finally {
        // Runs on cancellation too, so no item stays marked as dragged.
        draggedCode.value = null
        latestOnDraggingChange.value(false)
    }
}
