/*
 * Draws a scratch-off lottery card: a base image fills a card whose height follows the image's
 * aspect ratio, and each region, given as ratios of the card, becomes a pixel rect with a grid of
 * prize cells over it. Each region's prize layer is drawn into a layer and cut by that region's
 * mask bitmap with DstIn, so only scratched parts show. One full-card pointer layer maps drags to
 * the regions whose rect holds the pointer. It calls the RegionRuntime reveal methods along the
 * stroke and fires the reveal callback once, when every region reports fully filled. A
 * LaunchedEffect writes the region rects and corner radii, and both the drawing code and the
 * gesture code read them, so they share card pixel coordinates.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardCellUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardRegionUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardSessionUi
import com.dorbevan.tastytown.ui.theme.TtPalette
import org.jetbrains.compose.resources.painterResource
import kotlin.math.sqrt

/**
 * Builds the card from session state and a fixed region layout. The base image always shows, while
 * the scratch layers exist only when ui is non-null, not loading, and both cells and regionSpecs
 * are non-empty. imageWidth and imageHeight should both be positive, so the ratio below is a
 * usable positive value.
 */
@Composable
fun ScratchCardCard(
    ui: ScratchCardSessionUi?,
    onRevealOnce: () -> Unit,
    modifier: Modifier = Modifier,
    baseCard: Painter,
    imageWidth: Int,
    imageHeight: Int,
    regionSpecs: List<ScratchCardRegionUi>,
) {
    // 卡片宽度最多 460dp，并占父容器宽度的 92%。
    val maxCardWidth = 460.dp
    // 外层卡片圆角。
    val cardCorner = 26.dp

    // 高度按图片宽高比确定，卡面与刮卡层共用同一坐标系。
    val aspect = imageWidth.toFloat() / imageHeight

    // widthIn narrows the incoming maximum to 460dp before fillMaxWidth takes 92% of what is left.
    // A 600dp parent gives 0.92 × 460 = 423.2dp and a 400dp parent gives 368dp; aspectRatio then
    // derives the height from that width.
    val cardModifier =
        modifier
            .widthIn(max = maxCardWidth)
            .fillMaxWidth(0.92f)
            .aspectRatio(aspect)
            .clip(RoundedCornerShape(cardCorner))

    // The Surface repeats the rounded shape so its shadow follows the same corners as the clip;
    // its color is transparent, so the base image supplies the visible face.
    Surface(
        modifier = cardModifier,
        shape = RoundedCornerShape(cardCorner),
        color = Color.Transparent,
        shadowElevation = 10.dp,
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            val density = LocalDensity.current
            // The card size in pixels; every region rect is derived from it, so rects share
            // coordinates with the full-size gesture overlay, which reports positions relative to
            // the same box.
            val cardW = constraints.maxWidth.toFloat()
            val cardH = constraints.maxHeight.toFloat()

            Image(
                painter = baseCard,
                contentDescription = "scratch base",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )

            // With no session only the base image is drawn; returning here skips all region state.
            if (ui == null) return@BoxWithConstraints

            // Keying on sessionId discards everything remembered inside when a new session
            // arrives, including region runtimes, the cell grouping and the overlay's one-time
            // reveal flag, and it restarts the effect below.
            key(ui.sessionId) {
                // 仅在数据就绪时显示刮卡交互与奖品层，卡面始终展示。
                val interactive = !ui.loading && ui.cells.isNotEmpty() && regionSpecs.isNotEmpty()
                if (interactive) {
                    // One RegionRuntime per spec, in spec order, so regions[i] always pairs with
                    // regionSpecs[i]; they are rebuilt only when regionSpecs changes, so scratch
                    // progress survives recompositions with the same layout.
                    val regions =
                        remember(regionSpecs) {
                            regionSpecs.map { spec ->
                                RegionRuntime(spec = spec)
                            }
                        }
                    val cells = ui.cells
                    // 按区域分组格子，按 slotIndex 排序，不足的用空格子补齐。
                    val cellsByRegion =
                        remember(cells, regionSpecs) {
                            // Cells whose regionCode matches no spec are dropped, and if two specs
                            // share a regionCode the later entry wins in toMap.
                            regionSpecs
                                .mapIndexed { idx, spec ->
                                    val need = spec.columns * spec.rows
                                    val items =
                                        cells
                                            .asSequence()
                                            .filter { it.regionCode == spec.regionCode }
                                            .sortedBy { it.slotIndex }
                                            .take(need)
                                            .toList()
                                    // Example for a 3×2 region: need is 6, so four matching cells
                                    // get two padding cells, empty-<idx>-0 and empty-<idx>-1, with
                                    // slotIndex 4 and 5. With eight matching cells only the six
                                    // lowest slotIndex values are kept.
                                    val completed =
                                        if (items.size == need) {
                                            items
                                        } else {
                                            items +
                                                List(need - items.size) { j ->
                                                    ScratchCardCellUi(
                                                        cellId = "empty-$idx-$j",
                                                        regionCode = spec.regionCode,
                                                        slotIndex = (items.size + j),
                                                    )
                                                }
                                        }
                                    spec.regionCode to completed
                                }.toMap()
                        }

                    // 用 cardW/cardH 生成每个区域的 Rect，便于绘制裁剪与手势判定。
                    // 这里的 Rect 是相对于卡片画布的像素坐标。
                    LaunchedEffect(cardW, cardH, regionSpecs) {
                        // Runs after composition and again when the card size or specs change;
                        // each ratio scales by the card size, so leftRatio 0.1 on a 400px-wide
                        // card gives left = 40px.
                        for (idx in regions.indices) {
                            val spec = regionSpecs[idx]
                            regions[idx].rect =
                                Rect(
                                    left = spec.leftRatio * cardW,
                                    top = spec.topRatio * cardH,
                                    right = spec.rightRatio * cardW,
                                    bottom = spec.bottomRatio * cardH,
                                )
                            // The corner radius scales with card width only and is clamped to zero
                            // or more; bumpForRedraw is called only after both the rect and the
                            // radius of this region are written.
                            regions[idx].cornerRadiusPx = (spec.cornerRadiusRatio * cardW).coerceAtLeast(0f)
                            regions[idx].bumpForRedraw()
                        }
                    }

                    // 全卡片手势层，坐标与区域 Rect 一致。
                    ScratchGestureOverlay(
                        scratchEnabled = !ui.loading && !ui.revealed,
                        regions = regions,
                        strokePx = with(density) { 32.dp.toPx() },
                        sampleCols = 180,
                        sampleRows = 120,
                        onRevealAll = onRevealOnce,
                        modifier =
                            Modifier
                                .fillMaxSize(),
                    )

                    // 绘制每一个区域（遮罩+奖品层），通过 offset/size + clip 裁剪到区域形状。
                    regions.forEachIndexed { rIdx, r ->
                        val rr = r.rect
                        // Clamping at zero makes an inverted rect count as empty instead of
                        // negative.
                        val w = (rr.right - rr.left).coerceAtLeast(0f)
                        val h = (rr.bottom - rr.top).coerceAtLeast(0f)
                        // A region narrower or shorter than one pixel is skipped, so no prize
                        // layer is composed for it until its rect has real size.
                        if (w <= 1f || h <= 1f) return@forEachIndexed
                        val shapePx = r.cornerRadiusPx
                        val regionShape: Shape =
                            RoundedCornerShape(
                                with(density) { shapePx.toDp() },
                            )

                        // Each region box sits at its rect's top-left and takes the rect's size.
                        // These boxes declare no pointer handlers, so touches over them still
                        // reach the overlay declared before them.
                        Box(
                            modifier =
                                Modifier
                                    .offset {
                                        // offset takes whole pixels, so fractional origins are
                                        // truncated; a rect at 40.7px places the box at 40px while
                                        // the gesture code still tests against 40.7.
                                        IntOffset(
                                            x = rr.left.toInt(),
                                            y = rr.top.toInt(),
                                        )
                                    }.size(
                                        width = with(density) { w.toDp() },
                                        height = with(density) { h.toDp() },
                                    )
                                    .clip(regionShape),
                        ) {
                            // cols and rows come from the spec at the same index. A missing
                            // regionCode falls back to an empty list, and every grid slot then
                            // renders as a blank box.
                            ScratchRevealRegion(
                                ui = ui,
                                region = r,
                                cols = regionSpecs[rIdx].columns,
                                rows = regionSpecs[rIdx].rows,
                                cells = cellsByRegion[r.spec.regionCode].orEmpty(),
                                modifier = Modifier.fillMaxSize(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one region's prize grid and hides the unscratched parts: the content is drawn into a layer
 * and cut by the region's mask with DstIn, unless the session is revealed.
 */
@Composable
private fun ScratchRevealRegion(
    ui: ScratchCardSessionUi,
    region: RegionRuntime,
    cols: Int,
    rows: Int,
    cells: List<ScratchCardCellUi>,
    modifier: Modifier = Modifier,
) {
    // 已揭晓时用短动画过渡到整块显示，跳过 mask 合成。
    val fullRevealAlpha by animateFloatAsState(
        targetValue = if (ui.revealed) 1f else 0f,
        animationSpec = tween(durationMillis = 160),
        label = "full-reveal",
    )
    // Remembered so saveLayer reuses one Paint on every frame instead of allocating per draw.
    val layerPaint = remember { Paint() }
    // 关键点：把奖品层先画到离屏 layer，再用刮痕 mask 的 alpha 裁剪一次离屏结果。
    Box(
        modifier =
            modifier
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    // 读取 drawTick，让刮开进度变化时触发重绘。
                    @Suppress("UNUSED_VARIABLE")
                    val tick = region.drawTick.intValue
                    // 若已整张揭晓，直接绘制内容，避免无意义的 mask 运算。
                    if (fullRevealAlpha >= 0.999f) {
                        // fullRevealAlpha is read in the draw phase, so animation frames redraw,
                        // but intermediate values fade nothing; only crossing 0.999, near the end
                        // of the 160ms tween, switches to the unmasked path. If revealed is
                        // already true on first composition the animation starts at 1 and the
                        // content shows at once.
                        drawContent()
                        return@drawWithContent
                    }

                    // 用离屏 layer 做“内容 DstIn mask”，确保内容不会出现在 mask 透明的区域。
                    val canvas = drawContext.canvas
                    // saveLayer opens a fresh transparent layer the size of the region, so the
                    // DstIn below erases only the prize content and not whatever lies underneath.
                    canvas.saveLayer(Rect(0f, 0f, size.width, size.height), layerPaint)
                    drawContent()
                    val mask = region.maskBitmap
                    if (mask != null) {
                        // DstIn keeps each content pixel scaled by the mask's alpha there: where
                        // the mask is opaque the prize shows, and where it is transparent the
                        // prize is erased. The bitmap is drawn from the region's top-left at its
                        // own pixel size, without scaling.
                        drawImage(
                            image = mask,
                            topLeft = Offset.Zero,
                            alpha = 1f,
                            blendMode = BlendMode.DstIn,
                        )
                    } else {
                        // 掩膜尚未生成：用全透明裁剪，内容暂不露出。
                        drawRect(Color.Transparent, blendMode = BlendMode.DstIn)
                    }
                    // restore composites the masked layer back down; it pairs with the saveLayer
                    // above on both branches of the mask check.
                    canvas.restore()
                },
        contentAlignment = Alignment.TopStart,
    ) {
        // 奖品层的白色底色铺满整个区域。
        Box(
            modifier = Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.88f)),
        )

        // The grid sits inside a 6dp inset and gaps are zero, so cells share the space evenly: a
        // 200dp region leaves 188dp, and 3 columns give about 62.7dp per cell. The space is
        // clamped to at least 1dp before dividing.
        BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(6.dp)) {
            val gapX = 0.dp
            val gapY = 0.dp
            val cellW = (this.maxWidth - gapX * (cols - 1)).coerceAtLeast(1.dp) / cols
            val cellH = (this.maxHeight - gapY * (rows - 1)).coerceAtLeast(1.dp) / rows

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(gapY),
                horizontalAlignment = Alignment.Start,
            ) {
                // idx walks cells row-major, so row r and column c read cells[r * cols + c]; slots
                // past the end of the list get null and render as blank boxes of the same size.
                var idx = 0
                repeat(rows) { rr ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(gapX),
                        verticalAlignment = Alignment.Top,
                    ) {
                        repeat(cols) { cc ->
                            val c = cells.getOrNull(idx)
                            idx += 1
                            // Row and column indices let PrizeCell skip the dashed divider on the
                            // last column and the last row.
                            PrizeCell(
                                cell = c,
                                colIndex = cc,
                                rowIndex = rr,
                                cols = cols,
                                rows = rows,
                                cellWidth = cellW,
                                cellHeight = cellH,
                                modifier = Modifier.size(cellW, cellH),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one prize slot: a rounded panel, tinted and outlined when highlighted, with dashed
 * dividers on inner edges. contentType picks the content: NUMBER gives a large title, ICON an
 * image, anything else wrapped text, each with an optional amount line.
 */
@Composable
private fun PrizeCell(
    cell: ScratchCardCellUi?,
    colIndex: Int,
    rowIndex: Int,
    cols: Int,
    rows: Int,
    cellWidth: Dp,
    cellHeight: Dp,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(14.dp)
    val c = MaterialTheme.colorScheme

    // A null cell keeps the slot's size but draws nothing, so the grid stays aligned.
    if (cell == null) {
        Box(modifier = modifier)
        return
    }

    // 奖品图标/数字：按 contentType 渲染
    val title = cell.title.trim()
    val amountText =
        run {
            // 数量展示格式：
            // - <100000：展示原值
            // - 100000~99999999：以“万”为单位，整数位+小数位共 5 位，小数最多 2 位
            // - >=100000000：以“亿”为单位，规则同上
            // 小数末尾的 0 去掉
            val raw = cell.amountText.trim()
            // Only a leading × is carried through. Any other prefix makes toLongOrNull fail, and
            // the raw text is then shown unchanged, as it is for blank text and values under
            // 100000.
            val prefix = if (raw.startsWith("×")) "×" else ""
            val n = raw.removePrefix(prefix).toLongOrNull()
            if (n == null || n < 100_000L) {
                raw
            } else {
                // 100000 through 99999999 use the 10^4 unit 万; 100000000 and above use the 10^8
                // unit 亿.
                val unitVal = if (n >= 100_000_000L) 100_000_000L else 10_000L
                val unit = if (unitVal == 100_000_000L) "亿" else "万"
                val intPart = (n / unitVal).toString()
                // Integer and decimal digits together take at most 5, with at most 2 decimals:
                // intPart 12 allows 2 decimals, intPart 1234 allows 1, and five or more integer
                // digits allow none.
                val scale = (5 - intPart.length).coerceIn(0, 2)
                // fraction: keep up to 2 digits, strip trailing zeros
                val rem = n % unitVal
                val fracPadLen = if (unitVal == 100_000_000L) 8 else 4
                // The remainder is left-padded to the unit's width so leading zeros survive.
                // ×123456 gives 12 and 3456, taken to 34, so ×12.34万; 250000000 gives 2 and
                // 50000000, trimmed to 5, so 2.5亿; 120000 becomes 12万. Digits are truncated, not
                // rounded: 129999 shows as 12.99万.
                val frac0 = rem.toString().padStart(fracPadLen, '0').take(scale).trimEnd('0')
                val body = if (frac0.isEmpty()) intPart else "$intPart.$frac0"
                prefix + body + unit
            }
        }
    // hasAmount drives layout, padding and the amount line, so a blank amountText shows no amount
    // at all.
    val hasAmount = amountText.isNotBlank()

    // contentType is compared exactly and case-sensitively; any other value, including blank,
    // falls back to the text layout.
    val isNumber = cell.contentType == "NUMBER"
    val isIcon = cell.contentType == "ICON"
    val isWinning = cell.highlighted

    // 数字格最粗（中奖更粗）；其余中奖格加粗；其他半粗。
    val fontWeightVal =
        when {
            isNumber && isWinning -> FontWeight.Black
            isNumber -> FontWeight.ExtraBold
            isWinning -> FontWeight.Bold
            else -> FontWeight.SemiBold
        }
    // 虚线分隔线颜色
    val dashColor = TtPalette.brown.copy(alpha = 0.18f)

    // Dividers go only on the right and bottom edges of cells that are not in the last column or
    // row, so neighbours never draw the same edge twice and the grid has no outer dividers.
    val drawRight = colIndex < cols - 1
    val drawBottom = rowIndex < rows - 1

    val padH = if (isIcon && hasAmount) 3.dp else 6.dp
    // 数字/图标/长文字在有数量时走上下布局。
    val useTopBottomLayout =
        (isNumber && hasAmount) ||
            (isIcon && hasAmount) ||
            (!isNumber && !isIcon && hasAmount && title.length > 4)
    // Every icon cell with an amount uses the top-bottom layout, so in practice this 0.5dp is the
    // spacing between icon and amount.
    val iconAmountGap = if (useTopBottomLayout && isIcon) 0.5.dp else 0.dp
    // 矮格子里的图标格使用更小的数量字号。
    val compactHeight = isIcon && cellHeight < 44.dp
    // 10sp for icon cells under 44dp tall, 11sp for other icon cells with an amount, 12sp
    // otherwise; every non-icon cell therefore gets 12sp.
    val amountFontSize = if (compactHeight) 10.sp else if (isIcon && hasAmount) 11.sp else 12.sp
    val bottomPadV = if (useTopBottomLayout) 1.dp else 6.dp
    // 上下布局时上下内边距更小，为数量留出空间。
    val padV = if (isIcon && hasAmount) 1.dp else if (useTopBottomLayout) 3.dp else 6.dp
    val padTopBottom = padV
    val padBottom = bottomPadV
    val padAll = padH

    // Height reserved for the amount: for icons, the font size converted with the current density
    // and font scale plus 2dp, so 11sp at font scale 1 reserves 13dp. Other cells reserve a fixed
    // 14dp, and no amount reserves nothing.
    val amountHeight =
        if (hasAmount) {
            if (isIcon) {
                // 图标格的数量区高度为字号加 2dp 余量。
                val fs =
                    with(LocalDensity.current) {
                        amountFontSize.toDp()
                    }
                fs + 2.dp
            } else {
                14.dp
            }
        } else {
            0.dp
        }

    // 图标尺寸取上限与格子剩余可用宽高中的最小值。
    val iconMax =
        if (isIcon && hasAmount) {
            // Icons with an amount may grow larger than icons without one, and short cells cap
            // smaller.
            if (compactHeight) 28.dp else 34.dp
        } else {
            if (compactHeight) 20.dp else 26.dp
        }
    // The budgets clamp at zero, so a cell too small for its padding gets a zero-size icon rather
    // than a negative one.
    val iconWBudget = (cellWidth - padAll * 2).coerceAtLeast(0.dp)
    val iconHBudget =
        (
            cellHeight -
                padTopBottom -
                padBottom -
                amountHeight -
                iconAmountGap
        ).coerceAtLeast(0.dp)
    // At font scale 1, an icon cell with an amount, 62dp wide and 60dp tall, has budgets of 56dp
    // and 60 − 1 − 1 − 13 − 0.5 = 44.5dp, so the 34dp cap wins. At 40dp tall the cell is compact,
    // the amount drops to 10sp (12dp), the budget becomes 25.5dp and it wins over the 28dp cap.
    val iconSize = minOf(iconMax, iconWBudget, iconHBudget)

    // 中奖格使用暖金底色。
    val cellBase = Color.White.copy(alpha = 0.78f)
    val cellWinningBg = Color(0xFFFFF2D8).copy(alpha = 0.85f)
    val cellPanelBg: Color = if (isWinning) cellWinningBg else cellBase

    // 中奖格画圆角描边，内部边缘画虚线分隔线。
    // 边框做在外层容器上，避免内容（图标/文字）被边框裁切。
    val outerModifier =
        modifier
            .clip(shape)
            .background(cellPanelBg)
            .drawWithCache {
                // isWinning is captured as a plain value; a non-winning cell still registers an
                // empty draw block, so the cache always has one.
                if (isWinning) {
                    val sw = 1.dp.toPx()
                    // The radius equals the 14dp clip shape, so the outline follows the panel's
                    // corners; the stroke is centered on the edge, and the earlier clip cuts off
                    // its outer half.
                    val radius = 14.dp.toPx()
                    val stroke = Stroke(width = sw)
                    val cr = CornerRadius(radius, radius)
                    onDrawBehind {
                        drawRoundRect(
                            color = TtPalette.orangeDeep.copy(alpha = 0.22f),
                            cornerRadius = cr,
                            style = stroke,
                        )
                    }
                } else {
                    onDrawBehind { }
                }
            }.drawWithCache {
                // 右侧/底部虚线，线宽 1dp。
                val hair = 1.dp.toPx()
                val c = dashColor
                // Dash lengths are raw pixels, 6 on and 6 off, so unlike the 1dp line width they
                // do not scale with density.
                val effect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)
                onDrawWithContent {
                    // Content is drawn first, so the dividers lie above the cell's icon or text.
                    drawContent()
                    val w = size.width
                    val h = size.height
                    if (w <= 1f || h <= 1f) return@onDrawWithContent
                    // 只在内部边缘画线，最右列/最下行不画
                    if (drawRight) {
                        // The line is centered half a stroke inside the edge, so its full width
                        // stays inside the clipped panel instead of half being cut off.
                        val x = w - hair / 2f
                        drawLine(
                            color = c,
                            start = Offset(x, 0f),
                            end = Offset(x, h),
                            strokeWidth = hair,
                            pathEffect = effect,
                        )
                    }
                    if (drawBottom) {
                        val y = h - hair / 2f
                        drawLine(
                            color = c,
                            start = Offset(0f, y),
                            end = Offset(w, y),
                            strokeWidth = hair,
                            pathEffect = effect,
                        )
                    }
                }
            }

    // Padding comes after the decoration modifiers, so background, outline and dividers span the
    // whole cell while content is inset.
    val rootModifier =
        outerModifier
            .padding(
                start = padAll,
                top = padTopBottom,
                end = padAll,
                bottom = padBottom,
            )

    // Three layouts follow. Icon cells center icon and amount in the Column. NUMBER cells with an
    // amount, and other text longer than 4 characters with an amount, put the title at the top and
    // pin the amount to the bottom of this Box. Everything else centers its title, with any amount
    // 6dp below.
    Box(modifier = rootModifier, contentAlignment = Alignment.TopStart) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    // 为贴底数量预留空间，避免与标题重叠。
                    .padding(bottom = if (useTopBottomLayout && !isIcon) amountHeight else 0.dp),
            verticalArrangement = if (useTopBottomLayout && !isIcon) Arrangement.Top else Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 22sp on one line and clipped rather than ellipsized, so a number wider than the cell
            // is cut at its edge.
            if (isNumber) {
                // 数字格使用大字号。
                Text(
                    text = title,
                    color = Color.Black,
                    fontSize = 22.sp,
                    fontWeight = fontWeightVal,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                )
            } else if (isIcon) {
                val url = cell.iconUrl
                // A blank URL skips loading and shows the bundled placeholder; otherwise the same
                // placeholder covers both loading and failure.
                if (url.isBlank()) {
                    // 无图标地址时显示占位图。
                    Image(
                        painter = painterResource(resource = Res.drawable.placeholder_64),
                        contentDescription = title,
                        modifier = Modifier.size(iconSize),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    TownAsyncImage(
                        url = url,
                        contentDescription = title.ifBlank { "prize" },
                        modifier = Modifier.size(iconSize),
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(resource = Res.drawable.placeholder_64),
                        error = painterResource(resource = Res.drawable.placeholder_64),
                    )
                }
            } else {
                // A blank title renders nothing here, leaving only the amount, if there is one.
                if (title.isNotBlank()) {
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        color = c.onSurface.copy(alpha = 0.86f),
                        fontSize = 11.sp,
                        fontWeight = fontWeightVal,
                        textAlign = TextAlign.Center,
                        lineHeight = 13.sp,
                        overflow = TextOverflow.Clip,
                        softWrap = true,
                        maxLines = if (useTopBottomLayout) 3 else 2,
                    )
                }
            }
            // Covers the centered layouts: every icon cell, and text or number cells without the
            // pinned amount. The pinned case is drawn separately below, so the two never both
            // appear.
            if (!(useTopBottomLayout && !isIcon) && hasAmount) {
                // 数量紧跟在图标/标题下方。
                Spacer(
                    if (isIcon) {
                        Modifier.height(iconAmountGap)
                    } else {
                        Modifier.height(6.dp)
                    },
                )
                Text(
                    text = amountText,
                    modifier = Modifier.fillMaxWidth(),
                    color = TtPalette.orangeDeep,
                    fontSize = if (isIcon) amountFontSize else 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = if (isIcon) amountFontSize else 14.sp,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                )
            }
        }

        // Pinned amount for NUMBER and long-text cells; amountFontSize is 12sp for every non-icon
        // cell, which fits the 14dp the Column keeps free above it.
        if (useTopBottomLayout && !isIcon && hasAmount) {
            // 数字/长文字：数量贴到底（仅非图标使用）。
            Text(
                text = amountText,
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                color = TtPalette.orangeDeep,
                fontSize = amountFontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = amountFontSize,
                overflow = TextOverflow.Clip,
                maxLines = 1,
            )
        }
    }
}

/**
 * Turns drags over the full card into reveal calls on the regions under the pointer. It calls
 * onRevealAll once, after a move that hits a region leaves every region fully filled.
 */
@Composable
private fun ScratchGestureOverlay(
    scratchEnabled: Boolean,
    regions: List<RegionRuntime>,
    strokePx: Float,
    sampleCols: Int,
    sampleRows: Int,
    onRevealAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // “全刮开后触发一次”的发送去重。
    val donePosted = remember { mutableStateOf(false) }
    // rememberUpdatedState lets the long-lived pointerInput coroutines, keyed only on regions,
    // read the latest flag and callback without restarting mid-gesture.
    val enabledState = rememberUpdatedState(scratchEnabled)
    val onRevealAllState = rememberUpdatedState(onRevealAll)

    // 两个 pointerInput：
    // 1) 外层 Initial：所有手指抬起时清空各区域的上一笔位置。
    // 2) 内层：拖动进行刮开。
    Box(
        modifier =
            modifier
                .pointerInput(regions) {
                    // The Initial pass sees each event before the drag handler, and nothing is
                    // consumed here. Once no pointer is pressed every region's last point is
                    // cleared, so the next stroke starts with a dot instead of a line from where
                    // the last one lifted.
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent(PointerEventPass.Initial)
                            if (event.changes.none { it.pressed }) {
                                regions.forEach { it.lastPoint = null }
                            }
                        }
                    }
                }
                .pointerInput(regions) {
                    awaitEachGesture {
                        // requireUnconsumed = false starts a stroke even if another handler
                        // already consumed the down. A stroke that begins while disabled is
                        // ignored, and awaitEachGesture waits for every pointer to lift before it
                        // looks for the next.
                        val down: PointerInputChange = awaitFirstDown(requireUnconsumed = false)
                        if (!enabledState.value) return@awaitEachGesture

                        // Cleared at stroke start so the first move does not connect to an older
                        // stroke.
                        regions.forEach { it.lastPoint = null }
                        // drag follows only the first pointer until it lifts or is cancelled;
                        // other fingers scratch nothing.
                        drag(down.id) { change ->
                            if (!enabledState.value) {
                                // While disabled mid-stroke, each move is consumed and skipped,
                                // but the drag keeps running, so scratching resumes if enabling
                                // returns within the same stroke.
                                change.consume()
                                return@drag
                            }

                            val curPos = change.position
                            val hitRegions =
                                regions.filter { r ->
                                    val rr = r.rect
                                    // The hit test is inclusive on every edge, in card pixels; all
                                    // overlapping rects under the pointer are scratched by the
                                    // same move.
                                    curPos.x in rr.left..rr.right && curPos.y in rr.top..rr.bottom
                                }
                            if (hitRegions.isNotEmpty()) {
                                val hist = change.historical

                                var didReveal = false
                                for (r in hitRegions) {
                                    val rr = r.rect
                                    // lastPoint is kept in card coordinates and shifted into
                                    // region-local ones here without clamping. After a move
                                    // outside the region the segment therefore starts outside it,
                                    // and revealAt clamps each sample it receives.
                                    val prevInLocal =
                                        r.lastPoint?.let { prev ->
                                            Offset(
                                                x = prev.x - rr.left,
                                                y = prev.y - rr.top,
                                            )
                                        }

                                    // Clamps the point to the region's local width and height,
                                    // then reveals a circle of radius strokePx there, so strokes
                                    // running past an edge still scratch along the border.
                                    fun revealAt(p: Offset) {
                                        r.revealCircle(
                                            cx = p.x.coerceIn(0f, rr.width),
                                            cy = p.y.coerceIn(0f, rr.height),
                                            radiusPx = strokePx,
                                            sampleCols = sampleCols,
                                            sampleRows = sampleRows,
                                        )
                                        didReveal = true
                                    }

                                    // 以本次事件的最后一个历史点（没有则当前点）作为终点。
                                    val mid = hist.lastOrNull()?.position

                                    // With no previous point, a single circle at the end point
                                    // marks where the stroke entered.
                                    if (prevInLocal == null) {
                                        val base = mid ?: curPos
                                        revealAt(
                                            Offset(
                                                x = base.x - rr.left,
                                                y = base.y - rr.top,
                                            ),
                                        )
                                    } else {
                                        val from = prevInLocal

                                        val endCandidate =
                                            mid ?: curPos

                                        // 终点换算到区域坐标并夹紧在区域内，保证轨迹不出区域。
                                        val to =
                                            Offset(
                                                x = (endCandidate.x - rr.left).coerceIn(0f, rr.width),
                                                y = (endCandidate.y - rr.top).coerceIn(0f, rr.height),
                                            )

                                        // 细长区域沿中心线刮开，其余区域沿线段插值刮开。
                                        val regionW = rr.width
                                        val regionH = rr.height
                                        // With strokePx 88, a region at most 118.8px wide and
                                        // taller than four times its width is scratched along its
                                        // vertical center line instead of with circles.
                                        if (regionW <= strokePx * 1.35f && regionH > regionW * 4f) {
                                            r.snapAlongVerticalCenterLine(
                                                rrWidth = regionW,
                                                sampleRows = sampleRows,
                                                from = from,
                                                to = to,
                                                strokePx = strokePx,
                                            )
                                        } else if (regionH <= strokePx * 1.35f && regionW > regionH * 4f) {
                                            // The same test rotated: short, wide regions are
                                            // scratched along their horizontal center line.
                                            r.snapAlongHorizontalCenterLine(
                                                rrHeight = regionH,
                                                sampleCols = sampleCols,
                                                from = from,
                                                to = to,
                                                strokePx = strokePx,
                                            )
                                        } else {
                                            val dist =
                                                sqrt(
                                                    (to.x - from.x) * (to.x - from.x) + (to.y - from.y) * (to.y - from.y),
                                                )
                                            // Samples sit about 0.35 of the stroke apart, at least
                                            // 2px. With strokePx 88 the step is 30.8px, so a 100px
                                            // move gives 3 steps and circles at t = 0, 1/3, 2/3
                                            // and 1; a zero-length move still reveals the same
                                            // point twice.
                                            val step = (strokePx * 0.35f).coerceAtLeast(2f)
                                            val steps = (dist / step).toInt().coerceAtLeast(1)
                                            var guard = 0
                                            for (i in 0..steps) {
                                                guard += 1
                                                // The guard caps this loop at 16000 circles, which
                                                // only a move of 16000 or more steps reaches.
                                                if (guard > 16_000) break
                                                val t = i / steps.toFloat()
                                                val p =
                                                    Offset(
                                                        x = from.x + (to.x - from.x) * t,
                                                        y = from.y + (to.y - from.y) * t,
                                                    )
                                                revealAt(p)
                                            }
                                        }
                                    }
                                    // lastPoint takes the current position even though the segment
                                    // ended at the last historical point. After this loop every
                                    // region, hit or not, gets curPos. didReveal is set for each
                                    // hit region whichever branch ran, so any move that hits a
                                    // region is consumed.
                                    r.lastPoint = curPos
                                    didReveal = true
                                }

                                // 只在确实刮开时消费事件。
                                if (didReveal) {
                                    // Consumed changes count as handled for other pointer handlers
                                    // that see the same event.
                                    change.consume()
                                }
                            }
                            // 未命中时也更新上一笔位置，保证轨迹连续。
                            regions.forEach { r -> r.lastPoint = curPos }

                            // 命中区域后检查是否已全部刮开，只回调一次。
                            if (hitRegions.isNotEmpty() && !donePosted.value) {
                                // Checked only after moves that hit a region and only until
                                // posted. donePosted lives inside the session key, so each new
                                // session can post once again. The callback runs on the pointer
                                // coroutine and is the latest one passed in.
                                val all = regions.all { it.isFullyFilled() }
                                if (all) {
                                    donePosted.value = true
                                    onRevealAllState.value()
                                }
                            }
                        }
                    }
                },
    )
}
