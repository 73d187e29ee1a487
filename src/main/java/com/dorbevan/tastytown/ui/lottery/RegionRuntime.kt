/*
 * Holds the scratch state of one card region: an offscreen mask bitmap that strokes are painted
 * onto, and a coarse sample grid that estimates how much of each prize cell has been uncovered.
 * Each reveal call runs the same steps in order: size the mask to the region, paint the stroke,
 * size the sampler, mark the sample cells the stroke covers, then bump drawTick so that renders
 * reading it redraw. Completion is judged per prize cell against the spec's reveal threshold.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageBitmapConfig
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.StrokeCap
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardRegionUi
import kotlin.math.ceil
import kotlin.math.floor

internal class RegionRuntime(
    val spec: ScratchCardRegionUi
) {
    var rect by mutableStateOf(Rect.Zero)
    var cornerRadiusPx by mutableStateOf(0f)
    var maskBitmap by mutableStateOf<ImageBitmap?>(null)
        private set
    /**
     * Always replaced together with maskBitmap in ensureMaskBitmap, so drawOnMask does nothing
     * until a bitmap has been made.
     */
    private var maskCanvas: Canvas? = null
    private val maskPaint: Paint = Paint().apply {
        color = Color.White
        style = PaintingStyle.Stroke
        strokeCap = StrokeCap.Round
        isAntiAlias = true
    }

    // 遮罩绘制计数，读取它的渲染可据此重绘。
    val drawTick = mutableIntStateOf(0)

    // ── 快速进度采样器 ──

    private var sampleCols = 0
    private var sampleRows = 0
    private var sampleMarked: BooleanArray? = null
    private var sampleToPrize: IntArray? = null
    private var prizeTotal: IntArray? = null
    private var prizeHit: IntArray? = null

    /**
     * Reallocates only when the pixel size changes; a new bitmap starts blank, so earlier strokes
     * are lost, while the sampler's marks are left as they were.
     */
    fun ensureMaskBitmap(wPx: Int, hPx: Int) {
        val bmp = maskBitmap
        if (bmp != null && bmp.width == wPx && bmp.height == hPx) return
        maskBitmap = ImageBitmap(wPx, hPx, ImageBitmapConfig.Argb8888)
        maskCanvas = Canvas(maskBitmap!!)
    }

    fun drawOnMask(from: Offset, to: Offset, strokePx: Float) {
        val canvas = maskCanvas ?: return
        maskPaint.strokeWidth = strokePx
        canvas.drawLine(from, to, maskPaint)
    }

    /**
     * Maps each sample cell's centre onto the spec's prize grid and counts the samples per prize.
     * For example, with cols = 4 and spec.columns = 2, sample column 1 has sx = 0.375 and maps to
     * prize column 0, and sample column 2 has sx = 0.625 and maps to prize column 1.
     */
    fun ensureSampler(cols: Int, rows: Int) {
        val n = spec.columns * spec.rows
        // Returns early only if the grid size and prize count are unchanged; otherwise every mark
        // and hit count is cleared.
        if (sampleCols == cols && sampleRows == rows && sampleMarked != null && prizeHit?.size == n) return
        sampleCols = cols; sampleRows = rows
        sampleMarked = BooleanArray(cols * rows)
        sampleToPrize = IntArray(cols * rows) { -1 }
        prizeTotal = IntArray(n)
        prizeHit  = IntArray(n)
        for (ry in 0 until rows) for (cx in 0 until cols) {
            val sx = (cx + 0.5f) / cols
            val sy = (ry + 0.5f) / rows
            val pc = ((sx * spec.columns).toInt()).coerceIn(0, spec.columns - 1)
            val pr = ((sy * spec.rows).toInt()).coerceIn(0, spec.rows - 1)
            val pIdx = pr * spec.columns + pc
            sampleToPrize!![ry * cols + cx] = pIdx
            prizeTotal!![pIdx]++
        }
    }

    /**
     * Needs ensureSampler to have run first, or it returns at once. Each sample cell is counted at
     * most once, because of the marked array, even when strokes overlap.
     */
    fun markScratchedBySegment(
        from: Offset, to: Offset, radiusPx: Float, regionW: Float, regionH: Float
    ) {
        val cols = sampleCols; val rows = sampleRows
        val marked = sampleMarked ?: return
        val map = sampleToPrize ?: return
        val hit = prizeHit ?: return
        if (regionW <= 1f || regionH <= 1f) return

        val minX = minOf(from.x, to.x) - radiusPx
        val maxX = maxOf(from.x, to.x) + radiusPx
        val minY = minOf(from.y, to.y) - radiusPx
        val maxY = maxOf(from.y, to.y) + radiusPx
        val cellW = regionW / cols
        val cellH = regionH / rows

        // The bounding box of the stroke capsule becomes a clamped range of cell indices; ceil can
        // add one extra cell, but the distance test below filters it out.
        val c0 = floor(minX / cellW).toInt().coerceIn(0, cols - 1)
        val c1 = ceil(maxX / cellW).toInt().coerceIn(0, cols - 1)
        val r0 = floor(minY / cellH).toInt().coerceIn(0, rows - 1)
        val r1 = ceil(maxY / cellH).toInt().coerceIn(0, rows - 1)

        val dx = to.x - from.x
        val dy = to.y - from.y
        val len2 = dx * dx + dy * dy
        val rr = radiusPx * radiusPx

        for (r in r0..r1) {
            val cy = (r + 0.5f) * cellH
            for (c in c0..c1) {
                val cx = (c + 0.5f) * cellW
                val dSq = if (len2 <= 1e-4f) {
                    // 线段长度近似为 0 时，按到起点的距离计算。
                    val px = cx - from.x
                    val py = cy - from.y
                    (px * px + py * py)
                } else {
                    // t is the projection of the cell centre onto the segment, clamped so that the
                    // nearest point stays on it. From (0,0) to (10,0) with a centre at (15,3): t =
                    // 1.5 becomes 1, the nearest point is (10,0), and dSq = 25 + 9 = 34.
                    val t = (((cx - from.x) * dx + (cy - from.y) * dy) / len2).coerceIn(0f, 1f)
                    val px = cx - (from.x + t * dx)
                    val py = cy - (from.y + t * dy)
                    (px * px + py * py)
                }
                if (dSq <= rr) {
                    val sIdx = r * cols + c
                    if (!marked[sIdx]) {
                        marked[sIdx] = true
                        val pIdx = map[sIdx]
                        if (pIdx in hit.indices) hit[pIdx]++
                    }
                }
            }
        }
    }

    /**
     * True only if every prize cell has hit/total at or above the threshold. It is false before
     * the sampler exists and when there are no prizes. A prize with no samples divides by 1, so it
     * passes only if the threshold is 0 or below.
     */
    fun allPrizesReached(threshold: Float): Boolean {
        val total = prizeTotal ?: return false
        val hit = prizeHit ?: return false
        if (total.isEmpty()) return false
        return total.indices.all { i ->
            val den = total[i].coerceAtLeast(1)
            hit[i].toFloat() / den >= threshold
        }
    }

    // Last pointer position of the running stroke, in card coordinates; null between strokes.
    var lastPoint: Offset? = null

    fun bumpForRedraw() {
        drawTick.intValue += 1
    }

    /** Scratches one dab of radiusPx at (cx, cy), in region coordinates. */
    fun revealCircle(cx: Float, cy: Float, radiusPx: Float, sampleCols: Int, sampleRows: Int) {
        // Regions of 1 px or less in either dimension are ignored.
        if (rect.width <= 1f || rect.height <= 1f) return
        val p = Offset(cx, cy)
        ensureMaskBitmap(rect.width.toInt().coerceAtLeast(1), rect.height.toInt().coerceAtLeast(1))
        // A zero-length line with a round cap and a width of twice the radius paints a dot of that
        // radius.
        drawOnMask(p, p, radiusPx * 2f)
        ensureSampler(sampleCols, sampleRows)
        markScratchedBySegment(p, p, radiusPx, rect.width, rect.height)
        bumpForRedraw()
    }

    /** Scratches a thin tall region along its vertical centre line, from from.y to to.y. */
    fun snapAlongVerticalCenterLine(rrWidth: Float, sampleRows: Int, from: Offset, to: Offset, strokePx: Float) =
        revealLine(Offset(rrWidth / 2f, from.y), Offset(rrWidth / 2f, to.y), strokePx, sampleRows)

    /** Scratches a thin wide region along its horizontal centre line, from from.x to to.x. */
    fun snapAlongHorizontalCenterLine(rrHeight: Float, sampleCols: Int, from: Offset, to: Offset, strokePx: Float) =
        revealLine(Offset(from.x, rrHeight / 2f), Offset(to.x, rrHeight / 2f), strokePx, sampleCols)

    private fun revealLine(from: Offset, to: Offset, strokePx: Float, samples: Int) {
        if (rect.width <= 1f || rect.height <= 1f) return
        ensureMaskBitmap(rect.width.toInt().coerceAtLeast(1), rect.height.toInt().coerceAtLeast(1))
        drawOnMask(from, to, strokePx)
        // These are the class fields, so an existing grid keeps its size; only a sampler that was
        // never set up uses samples for both axes.
        ensureSampler(if (sampleCols > 0) sampleCols else samples, if (sampleRows > 0) sampleRows else samples)
        // Half the stroke width is used as the radius, so the sampled band matches the painted
        // band.
        markScratchedBySegment(from, to, strokePx / 2f, rect.width, rect.height)
        bumpForRedraw()
    }

    /**
     * Uses the reveal threshold from the spec for this region.
     */
    fun isFullyFilled(): Boolean = allPrizesReached(spec.revealThreshold)
}
