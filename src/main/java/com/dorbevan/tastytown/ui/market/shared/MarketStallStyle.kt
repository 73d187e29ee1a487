/*
 * Paints an awning band behind a composable's content: stripes alternating between stripe and
 * cream colors run across the top edge, then a thin seam line is drawn along the band's lower
 * edge.
 */
package com.dorbevan.tastytown.ui.market.shared

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlin.math.min

fun Modifier.marketAwning(stripeColor: Color, creamColor: Color, seamColor: Color): Modifier = drawWithCache {
    // These pixel sizes are computed once per draw cache rather than on every draw.
    val stripeWidth = 20.dp.toPx()
    val bandHeight = 8.dp.toPx()
    val seamWidth = 0.75.dp.toPx()
    onDrawBehind {
        var x = 0f
        var green = true
        while (x < size.width) {
            // The last stripe is cut to the remaining width; at density 1, a 50px width gives
            // stripes of 20, 20 and 10px.
            drawRect(
                color = if (green) stripeColor else creamColor,
                topLeft = Offset(x, 0f),
                size = Size(min(stripeWidth, size.width - x), bandHeight),
            )
            x += stripeWidth
            green = !green
        }
        drawLine(
            color = seamColor,
            start = Offset(0f, bandHeight),
            end = Offset(size.width, bandHeight),
            strokeWidth = seamWidth,
        )
    }
}
