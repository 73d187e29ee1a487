/*
 * Handles one scratch touch from first press to release by turning each pointer move into a
 * segment, which is painted into the mask and sampling grid of every region it touches. Events are
 * read in the Initial pass and consumed once the gesture has touched a region, so a parent does
 * not also handle the drag. After each move, if scratching is allowed and no reveal has been sent,
 * every region's reveal threshold is checked. When all are met, revealedSent is set before
 * currentOnRevealAll is invoked, so the callback fires only once.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal suspend fun AwaitPointerEventScope.scratchEachGesture(
    regions: List<RegionRuntime>,
    canScratch: State<Boolean>,
    revealedSent: MutableState<Boolean>,
    strokePx: Float,
    sampleCols: Int,
    sampleRows: Int,
    currentOnRevealAll: State<() -> Unit>,
) {
    // Moves a point into the rect's local coordinates and clamps it to the rect's bounds, so a
    // segment starting outside is drawn from the edge.
    fun toLocalClamped(rect: Rect, p: Offset): Offset {
        val lx = (p.x - rect.left).coerceIn(0f, rect.width)
        val ly = (p.y - rect.top).coerceIn(0f, rect.height)
        return Offset(lx, ly)
    }

    fun handleSegment(from: Offset, to: Offset): Boolean {
        if (!canScratch.value || revealedSent.value) return false
        var hitAnyRegion = false
        regions.forEach { runtime ->
            val rect = runtime.rect
            // Skips regions that are not laid out or are at most one pixel wide or tall.
            if (rect.width <= 1f || rect.height <= 1f) return@forEach
            // The segment's bounding box is widened by 0.55 of the stroke, so a stroke passing
            // just outside a rect still counts as a hit. For example, strokePx 20 gives an 11px
            // margin.
            val r = strokePx * 0.55f
            val minX = minOf(from.x, to.x) - r
            val maxX = maxOf(from.x, to.x) + r
            val minY = minOf(from.y, to.y) - r
            val maxY = maxOf(from.y, to.y) + r
            if (maxX < rect.left || minX > rect.right || maxY < rect.top || minY > rect.bottom) {
                return@forEach
            }
            hitAnyRegion = true
            val localFrom = toLocalClamped(rect, from)
            val localTo = toLocalClamped(rect, to)
            runtime.ensureMaskBitmap(rect.width.toInt().coerceAtLeast(1), rect.height.toInt().coerceAtLeast(1))
            runtime.drawOnMask(localFrom, localTo, strokePx)
            runtime.ensureSampler(sampleCols, sampleRows)
            runtime.markScratchedBySegment(
                localFrom,
                localTo,
                strokePx * 0.55f,
                rect.width,
                rect.height,
            )
            // Incrementing this counter signals readers of the state that the mask has changed.
            runtime.drawTick.intValue += 1
        }
        return hitAnyRegion
    }

    val down = awaitFirstDown(pass = PointerEventPass.Initial)
    var last = down.position
    var inside = regions.any { it.rect.contains(down.position) }
    if (inside) down.consume()
    // A zero-length segment marks the press point itself.
    handleSegment(last, last)

    while (true) {
        val evt = awaitPointerEvent(pass = PointerEventPass.Initial)
        // Ends the gesture if the original pointer no longer appears in the event.
        val change = evt.changes.firstOrNull { it.id == down.id } ?: break
        if (!change.pressed) {
            if (inside) change.consume()
            break
        }
        val cur = change.position
        val hit = handleSegment(last, cur)
        last = cur
        inside = inside || hit
        if (inside) change.consume()

        if (canScratch.value && !revealedSent.value) {
            // Every region must have reached its reveal threshold.
            var finished = regions.isNotEmpty()
            regions.forEach {
                if (!it.allPrizesReached(it.spec.revealThreshold)) finished = false
            }
            if (finished && !revealedSent.value) {
                revealedSent.value = true
                currentOnRevealAll.value.invoke()
            }
        }
    }
}
