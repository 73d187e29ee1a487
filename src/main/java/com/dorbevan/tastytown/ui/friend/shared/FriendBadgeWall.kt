/*
 * Lays out medals as a 10-column grid of square cells. Both public entry points delegate to
 * FriendBadgeWallContent, which measures the available width, sizes the cells and places them in a
 * FlowRow. When there are more than 30 items, the collapsed wall shows the first 29 plus a "+N"
 * overflow cell in the 30th slot, and tapping that cell calls onOverflowClick.
 * ExpandableFriendBadgeWall keeps an expanded flag, sets it from the overflow cell and offers a
 * collapse button below the full list.
 */
package com.dorbevan.tastytown.ui.friend.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

/**
 * Column gap for the default wall; the large-icon variant uses 2.dp instead, and the chosen gap
 * also enters the cell-width calculation.
 */
private val BadgeWallHSpacing = 6.dp
private val BadgeWallVSpacing = 2.dp

/** 每行最多 10 格的勋章墙。 */
@Composable
fun FriendBadgeWall(
    medals: List<MedalPublicWallItemUi>,
    onBadgeClick: (MedalPublicWallItemUi) -> Unit,
    onOverflowClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Relies on the defaults expanded = false and largeIcons = false, so a wall with more than 30
    // medals stays folded here and expanding is left to the caller's onOverflowClick.
    FriendBadgeWallContent(
        items = medals,
        onBadgeClick = onBadgeClick,
        onOverflowClick = onOverflowClick,
        modifier = modifier,
    )
}

/** 10 列勋章墙，>30 时折叠并支持展开。 */
@Composable
fun ExpandableFriendBadgeWall(
    items: List<MedalPublicWallItemUi>,
    defaultExpanded: Boolean,
    onBadgeClick: ((MedalPublicWallItemUi) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // defaultExpanded only seeds the first value; the flag then survives recomposition and state
    // restoration, and later changes to the parameter are ignored.
    var expanded by rememberSaveable { mutableStateOf(defaultExpanded) }
    Column(modifier = modifier) {
        FriendBadgeWallContent(
            items = items,
            onBadgeClick = onBadgeClick,
            onOverflowClick = { expanded = true },
            modifier = Modifier.fillMaxWidth(),
            expanded = expanded,
            largeIcons = true,
        )
        // Uses the same >30 threshold as FriendBadgeWallContent, so the collapse button never
        // appears for walls that cannot fold.
        if (items.size > 30 && expanded) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                FlatPillButton(
                    text = "↑ 收起勋章墙",
                    onClick = { expanded = false },
                    height = 24.dp,
                    bg = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.52f),
                    border = MaterialTheme.colorScheme.outline.copy(alpha = 0.22f),
                    fg = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}

@Composable
private fun FriendBadgeWallContent(
    items: List<MedalPublicWallItemUi>,
    onBadgeClick: ((MedalPublicWallItemUi) -> Unit)?,
    onOverflowClick: () -> Unit,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    largeIcons: Boolean = false,
) {
    // The tighter gap for large icons leaves more width for each of the 10 cells.
    val horizontalSpacing = if (largeIcons) 2.dp else BadgeWallHSpacing
    // Exactly 30 items fill three rows with no overflow cell; 31 or more trigger folding.
    val showOverflowCell = items.size > 30
    // Takes 29 rather than 30 so the overflow cell occupies the 30th slot and the folded wall
    // stays at three rows.
    val collapsedVisibleItems = if (showOverflowCell) items.take(29) else items
    // For example, 45 items gives 45 - 29 = 16 hidden and a "+16" label; without folding this is
    // 0.
    val hiddenCount = (items.size - collapsedVisibleItems.size).coerceAtLeast(0)
    // expanded has no effect for 30 or fewer items, since both branches then yield the full list.
    val visibleItems = if (showOverflowCell && expanded) items else collapsedVisibleItems

    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current
        // 10 列：扣除 9 个间距后平分可用宽度
        val cellSide = with(density) {
            // For example, a maxWidth of 360px with a 6.dp gap at density 2 (12px) gives 360 - 108
            // = 252, so each cell is 25px. Integer division drops the remainder so a row never
            // exceeds the width, and a negative total clamps to zero-size cells.
            val total = maxWidth.roundToPx() - horizontalSpacing.roundToPx() * 9
            (total.coerceAtLeast(0) / 10).toDp()
        }

        // maxItemsInEachRow forces a wrap after 10 even when the rounding slack would let an
        // eleventh cell fit.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            maxItemsInEachRow = 10,
            horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
            verticalArrangement = Arrangement.spacedBy(BadgeWallVSpacing),
        ) {
            // The 0.96 scale shrinks only the icon inside each default cell; the cell size stays
            // cellSide.
            visibleItems.forEach { item ->
                FriendBadgeCell(
                    item = item,
                    cellSide = cellSide,
                    iconScale = if (largeIcons) 1f else 0.96f,
                    onClick = onBadgeClick,
                )
            }
            // Shown only while folding applies and the wall is collapsed; once expanded, every
            // item is drawn instead.
            if (showOverflowCell && !expanded) {
                FriendBadgeOverflowCell(
                    hiddenCount = hiddenCount,
                    cellSide = cellSide,
                    onClick = onOverflowClick,
                )
            }
        }
    }
}

/**
 * Draws a square, tinted, clickable cell with the hidden count; counts above 99 show "99+" without
 * a leading plus.
 */
@Composable
private fun FriendBadgeOverflowCell(
    hiddenCount: Int,
    cellSide: androidx.compose.ui.unit.Dp,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(8.dp)
    val background = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
    val border = MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
    // Clipping before clickable keeps the touch ripple inside the rounded corners.
    Surface(
        modifier = Modifier
            .width(cellSide)
            .height(cellSide)
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        color = background,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, border),
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // For example, 16 renders "+16" and 150 renders "99+".
            Text(
                text = if (hiddenCount > 99) "99+" else "+$hiddenCount",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
            )
        }
    }
}

/**
 * Draws a transparent square cell holding the medal icon. The cell is interactive only when
 * onClick is non-null, so an ExpandableFriendBadgeWall without a callback shows tap-free badges.
 */
@Composable
private fun FriendBadgeCell(
    item: MedalPublicWallItemUi,
    cellSide: androidx.compose.ui.unit.Dp,
    iconScale: Float,
    onClick: ((MedalPublicWallItemUi) -> Unit)?,
) {
    val shape = RoundedCornerShape(8.dp)
    val modifier = Modifier
        .width(cellSide)
        .height(cellSide)
        .clip(shape)
        .then(
            if (onClick != null) {
                Modifier.clickable { onClick(item) }
            } else {
                Modifier
            },
        )
    Surface(
        modifier = modifier,
        shape = shape,
        color = Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = null,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // A blank URL skips loading and draws the placeholder directly. A non-blank URL shows
            // the same placeholder while loading and on error, and both paths use item.name as the
            // content description.
            if (item.iconUrl.isNotBlank()) {
                TownAsyncImage(
                    url = item.iconUrl,
                    contentDescription = item.name,
                    modifier = Modifier
                        .size(cellSide * iconScale)
                        .align(Alignment.Center),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64),
                )
            } else {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = item.name,
                    modifier = Modifier
                        .size(cellSide * iconScale)
                        .align(Alignment.Center),
                )
            }
        }
    }
}
