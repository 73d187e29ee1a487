/*
 * Stacks children top to bottom with a fixed gap and trailing bottom padding. The layout is at
 * least as tall as the enclosing BoxWithConstraints' maxHeight. Each child is measured once with
 * its minimum height dropped, then placed in order. Only the last child can be moved, down to just
 * above the bottom padding.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

// Stacks children vertically; when they don't fill the available height, the last child is pinned to the bottom.
internal class PinnedLastColumnMeasurePolicy(
    private val spacing: Dp,
    private val bottomPadding: Dp,
    private val boxWithConstraints: BoxWithConstraintsScope,
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val spacingPx = spacing.roundToPx()
        val bottomPaddingPx = bottomPadding.roundToPx()
        // The height floor comes from the surrounding BoxWithConstraints, not from the constraints
        // passed in here.
        val minHeightPx = with(boxWithConstraints) { maxHeight.roundToPx() }
        val childConstraints = constraints.copy(minHeight = 0)
        val placeables = measurables.map { it.measure(childConstraints) }
        val totalGapHeight = spacingPx * maxOf(placeables.size - 1, 0)
        val contentHeight = placeables.sumOf { it.height } + totalGapHeight + bottomPaddingPx
        // Example: children of 100 and 50 px, spacing 10 and padding 20 give content 180, so a 400
        // px floor makes the layout 400 px tall.
        val layoutHeight = maxOf(contentHeight, minHeightPx)
        val layoutWidth = constraints.maxWidth
        return layout(layoutWidth, layoutHeight) {
            var y = 0
            placeables.forEachIndexed { index, placeable ->
                val isLast = index == placeables.lastIndex
                val shouldPinLast = isLast && contentHeight < layoutHeight
                val itemY = if (shouldPinLast) {
                    // In the example the last child lands at 400 - 20 - 50 = 330 rather than at
                    // 110.
                    layoutHeight - bottomPaddingPx - placeable.height
                } else {
                    y
                }
                placeable.placeRelative(0, itemY)
                // Only the last child is ever pinned, so skipping the advance changes nothing
                // after it.
                if (!shouldPinLast) {
                    y += placeable.height + spacingPx
                }
            }
        }
    }
}
