/*
 * Renders a card that shows a user's medals as a ten-column square grid under a header with a
 * title, an icon and a link to all medals. MedalWallSection draws the card and header, then hands
 * the list and click callback to MedalWallContent. MedalWallContent holds the only local state, an
 * expanded flag, and decides which medals to show. It places a MedalCell for each one and, while
 * collapsed, a trailing MedalExpandCell that switches the flag on. A pill button below the grid
 * switches it off again.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_xun_zhang_qiang
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.shared.MedalPrivateVisibilityMarker
import org.jetbrains.compose.resources.painterResource

/**
 * Stateless card wrapper. Medal clicks pass straight through to MedalWallContent, and hSpacing and
 * vSpacing pass through unchanged. Only the header link's callback is wrapped here.
 */
@Composable
fun MedalWallSection(
    medals: List<MedalPublicWallItemUi>,
    onClickMedal: (MedalPublicWallItemUi) -> Unit,
    onClickAllMedals: () -> Unit,
    modifier: Modifier = Modifier,
    hSpacing: Dp = 2.dp,
    vSpacing: Dp = 4.dp
) {
    // The header link's lambda reads this delegate at click time. It therefore always calls the
    // latest onClickAllMedals, even if the parent passes a new lambda on recomposition.
    val clickAllCb by rememberUpdatedState(onClickAllMedals)
    val cardShape = RoundedCornerShape(16.dp)
    val borderColor = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)

    Card(
        modifier = modifier,
        shape = cardShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, borderColor)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp,
                    vertical = 8.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The title and icon share this weighted Box, which pushes the link text to the
                // row's right edge.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The 32dp start padding leaves room for the 28dp icon drawn over the same
                    // Box, plus a 4dp gap.
                    Text(
                        text = "勋章墙",
                        modifier = Modifier.padding(start = 32.dp),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = MaterialTheme.colorScheme.onSurface
                    )

                    // matchParentSize gives the overlay the title's height without affecting the
                    // Box's measured size. The icon is centred vertically against the title text.
                    Box(
                        modifier = Modifier.matchParentSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Image(
                            painter = painterResource(Res.drawable.ui_xun_zhang_qiang),
                            contentDescription = null,
                            contentScale = ContentScale.Fit,
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .size(28.dp)
                        )
                    }
                }

                Text(
                    text = "全部勋章 >",
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Medium,
                    color = Color(0xFFC48A52).copy(alpha = 0.92f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { clickAllCb() }
                        .padding(
                            horizontal = 4.dp,
                            vertical = 2.dp
                        )
                )
            }

            Spacer(modifier = Modifier.height(2.dp))

            HorizontalDivider(
                thickness = 0.5.dp,
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
            )

            Spacer(modifier = Modifier.height(2.dp))

            // No modifier is passed, so the content uses its default of three collapsed rows.
            MedalWallContent(
                medals = medals,
                onClickMedal = onClickMedal,
                hSpacing = hSpacing,
                vSpacing = vSpacing
            )
        }
    }
}


/**
 * Lays out the grid and owns the collapse state. The expanded flag is remembered without a key, so
 * it survives changes to the medals list. It is reset only by the collapse button or by leaving
 * the composition.
 */
@Composable
fun MedalWallContent(
    medals: List<MedalPublicWallItemUi>,
    onClickMedal: (MedalPublicWallItemUi) -> Unit,
    modifier: Modifier = Modifier,
    collapsedRows: Int = 3,
    hSpacing: Dp = 2.dp,
    vSpacing: Dp = 4.dp
) {
    // The column count is fixed here rather than exposed as a parameter. Both the cell-size
    // calculation and maxItemsInEachRow use it.
    val columns = 10
    val clickCb by rememberUpdatedState(onClickMedal)
    var expanded by remember { mutableStateOf(false) }
    // The row count is coerced to at least one, so 0 or a negative count still gives 10 collapsed
    // slots. The default of 3 rows gives 30.
    val collapsedVisibleCount = collapsedRows.coerceAtLeast(1) * columns
    val shouldCollapse = medals.size > collapsedVisibleCount
    // The last collapsed slot is taken by the expand cell.
    val collapsedItemLimit = if (shouldCollapse) collapsedVisibleCount - 1 else medals.size
    // Example with 45 medals and the default 3 rows. 45 > 30, so the first 29 medals are kept and
    // hiddenCount is 16. With exactly 30 medals nothing collapses and all 30 show.
    val collapsedMedals = if (shouldCollapse) medals.take(collapsedItemLimit) else medals
    val hiddenCount = (medals.size - collapsedMedals.size).coerceAtLeast(0)
    // Once expanded, every medal is drawn and the expand cell is dropped. When the list is short
    // enough, shouldCollapse is false and the flag has no visible effect.
    val displayMedals = if (shouldCollapse && !expanded) collapsedMedals else medals

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            val density = LocalDensity.current
            // The side is computed in whole pixels so that ten cells plus nine gaps fit within
            // maxWidth. That keeps FlowRow from wrapping early. Example: a 1000px width with 4px
            // gaps leaves 1000 − 36 = 964px. 964 / 10 = 96px per cell, and the 4px remainder is
            // dropped by integer division.
            val cellSide = with(density) {
                val gapPx = hSpacing.roundToPx() * (columns - 1)
                // The coercion stops the cell size going negative when the width is smaller than
                // the total gap width.
                val availablePx = (maxWidth.roundToPx() - gapPx).coerceAtLeast(0)
                (availablePx / columns).toDp()
            }

            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(hSpacing),
                verticalArrangement = Arrangement.spacedBy(vSpacing),
                maxItemsInEachRow = columns
            ) {
                // For an empty list, a single full-width row one cell tall shows a message in
                // place of the grid.
                if (medals.isEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(cellSide),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "勋章墙还空着，快去赢几枚挂上吧",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.82f)
                        )
                    }
                } else {
                    // Each cell's click lambda captures its own medal. It calls through clickCb,
                    // so it reaches the latest onClickMedal.
                    displayMedals.forEach { medal ->
                        MedalCell(
                            medal = medal,
                            onClick = { clickCb(medal) },
                            cellSide = cellSide
                        )
                    }
                    // The expand cell follows the truncated list and fills the last collapsed
                    // slot. In the 45-medal example it becomes the 30th cell and shows "+16".
                    if (shouldCollapse && !expanded) {
                        MedalExpandCell(
                            hiddenCount = hiddenCount,
                            cellSide = cellSide,
                            onClick = { expanded = true }
                        )
                    }
                }
            }
        }

        // The collapse button sits outside BoxWithConstraints and below the grid, centred. It is
        // shown only while an expanded list is actually longer than the collapsed slots.
        if (shouldCollapse && expanded) {
            Spacer(modifier = Modifier.height(8.dp))

            FlatPillButton(
                text = "↑ 收起勋章墙",
                onClick = { expanded = false },
                modifier = Modifier.align(Alignment.CenterHorizontally),
                height = 24.dp,
                bg = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.52f),
                border = MaterialTheme.colorScheme.outline.copy(alpha = 0.22f),
                fg = MaterialTheme.colorScheme.primary
            )
        }
    }
}


/**
 * One square medal tile with a rounded-corner ripple. Its icon comes from the URL when one is set,
 * and from the bundled placeholder otherwise. A marker appears when privateVisibility is present.
 */
@Composable
private fun MedalCell(
    medal: MedalPublicWallItemUi,
    onClick: () -> Unit,
    cellSide: Dp
) {
    val cellShape = RoundedCornerShape(8.dp)

    // Marked cells are raised above their FlowRow siblings. The marker is shifted past the cell's
    // corner, and without the raise it would be drawn under the neighbouring cell.
    Box(
        modifier = Modifier
            .size(cellSide)
            .zIndex(if (medal.privateVisibility != null) 1f else 0f),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clip(cellShape)
                .clickable(onClick = onClick),
            shape = cellShape,
            color = androidx.compose.ui.graphics.Color.Transparent,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // A blank URL skips the async loader and draws the placeholder directly. Otherwise
                // the same placeholder is supplied for both the loading and error states.
                if (medal.iconUrl.isNotBlank()) {
                    TownAsyncImage(
                        url = medal.iconUrl,
                        contentDescription = medal.name,
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(cellSide)
                    )
                } else {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = medal.name,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(cellSide)
                    )
                }
            }
        }

        // The 14dp marker is first aligned to the cell's top-end corner. The graphicsLayer then
        // shifts it outward without changing layout.
        medal.privateVisibility?.let { marker ->
            MedalPrivateVisibilityMarker(
                label = marker.label,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(14.dp)
                    .graphicsLayer {
                        // The shift is half the marker size minus 2dp: 7dp − 2dp = 5dp right and
                        // 5dp up. This puts the marker's centre 2dp inside the cell's corner.
                        translationX = size.width / 2f - 2.dp.toPx()
                        translationY = -size.height / 2f + 2.dp.toPx()
                    }
            )
        }
    }
}


/**
 * Tile drawn in the last collapsed slot with the same side and corner shape as a medal cell. It
 * shows how many medals are hidden and calls onClick to expand.
 */
@Composable
private fun MedalExpandCell(
    hiddenCount: Int,
    cellSide: Dp,
    onClick: () -> Unit
) {
    val cellShape = RoundedCornerShape(8.dp)
    val containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
    val borderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
    // The label is capped at three characters. For example, 16 hidden gives "+16", 99 gives "+99",
    // and 150 gives "99+".
    val cellText = if (hiddenCount > 99) "99+" else "+$hiddenCount"

    Surface(
        modifier = Modifier
            .width(cellSide)
            .height(cellSide)
            .clip(cellShape)
            .clickable(onClick = onClick),
        shape = cellShape,
        color = containerColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = cellText,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center
            )
        }
    }
}
