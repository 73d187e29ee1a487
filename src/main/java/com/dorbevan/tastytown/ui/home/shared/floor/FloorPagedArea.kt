/*
 * Draws a floor panel: a bar of floor chips with a help button, a divider, then the seat grid of
 * the selected floor, or a fallback line when that floor has no data. All data comes from
 * FloorState: `floors` supplies the chip numbers and the per-chip marks, and `currentFloorUi`
 * supplies the grid. User input goes back only through the callbacks: a chip passes its floor
 * number to `onSelectFloor`, a seat passes its id to `onSeatClick`, and the locked overlay calls
 * `onUnlockFloor`. The only state kept here is the remembered floor list and each seat cell's own
 * shake animation.
 */
package com.dorbevan.tastytown.ui.home.shared.floor

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_cockroach
import com.dorbevan.tastytown.resources.ui_help
import com.dorbevan.tastytown.resources.ui_lock
import com.dorbevan.tastytown.resources.ui_ti_li
import com.dorbevan.tastytown.resources.ui_yuan_xiao_shou
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorInfoUi
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatType
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState
import com.dorbevan.tastytown.ui.theme.TtPalette
import org.jetbrains.compose.resources.painterResource

@Composable
fun FloorPagedArea(
    floorState: FloorState,
    onSelectFloor: (Int) -> Unit,
    onSeatClick: (seatId: String) -> Unit,
    onHelp: () -> Unit,
    modifier: Modifier = Modifier,
    onUnlockFloor: (() -> Unit)? = null,
) {
    val floors = floorState.floors
    val selectedFloor = floorState.selectedFloor
    val currentFloorUi = floorState.currentFloorUi

    // Recomputed only when `floors` changes. Floor numbers 3, 1, 3, 2 become [1, 2, 3], only the
    // eight lowest are kept, and an empty list becomes [1], so the bar always shows at least one
    // chip.
    val floorRange = remember(floors) {
        floors.map { it.floor }.distinct().sorted().take(8).ifEmpty { listOf(1) }
    }

    val shape = RoundedCornerShape(10.dp)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFFFFBF3).copy(alpha = 0.92f))
            .border(1.dp, TtPalette.brown.copy(alpha = 0.12f), shape)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Floor numbers and the full FloorInfoUi list are passed separately. A chip whose number
        // has no matching entry, such as the fallback 1, gets no marks and no lock.
        FloorSwitchBar(
            floors = floorRange,
            selected = selectedFloor,
            floorsUi = floors,
            onSelect = onSelectFloor,
            onHelp = onHelp
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(TtPalette.brown.copy(alpha = 0.10f))
        )
        if (currentFloorUi != null) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // Seat clicks are filtered here: while the floor is not opened they are dropped.
                // SeatCell itself still attaches a click handler to every cell that is not
                // Unopened.
                SeatGrid3x4(
                    seats = currentFloorUi.seats,
                    onSeatClick = { seatId ->
                        if (currentFloorUi.opened) {
                            onSeatClick(seatId)
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                )
                // Drawn after the grid inside the same Box, so it sits on top, and
                // `matchParentSize` makes it exactly the grid's size. Tapping it calls
                // `onUnlockFloor`, and does nothing when that is null.
                if (!currentFloorUi.opened) {
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color(0xFFFFFBF3).copy(alpha = 0.68f))
                            .clickableNoRipple { onUnlockFloor?.invoke() }
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                text = currentFloorUi.unlockHint,
                                color = TtPalette.brown,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // A blank subtitle is left out, so no empty line or extra spacing
                            // shows under the hint.
                            if (currentFloorUi.unlockSubtitle.isNotBlank()) {
                                Text(
                                    text = currentFloorUi.unlockSubtitle,
                                    color = TtPalette.brown.copy(alpha = 0.65f),
                                    fontSize = 12.sp,
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // Reached only when `currentFloorUi` is null; the chip bar above is still shown.
            Text(
                text = "当前楼层未解锁",
                color = TtPalette.brown.copy(alpha = 0.65f),
                fontSize = 12.sp,
            )
        }
    }
}

@Composable
private fun FloorSwitchBar(
    floors: List<Int>,
    selected: Int,
    floorsUi: List<FloorInfoUi>,
    onSelect: (Int) -> Unit,
    onHelp: () -> Unit,
) {
    // Applies the same sort, dedupe, cap and fallback again, so this bar holds its rules even for
    // raw input. With six floors, row1 is [1, 2, 3, 4] and row2 is [5, 6].
    val floorList = floors.distinct().sorted().take(8).ifEmpty { listOf(1) }
    val row1 = floorList.take(4)
    val row2 = floorList.drop(4)
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            FloorRow(
                floors = row1,
                selected = selected,
                floorsUi = floorsUi,
                onSelect = onSelect
            )
            // A second row appears only when there are more than four floors.
            if (row2.isNotEmpty()) {
                FloorRow(
                    floors = row2,
                    selected = selected,
                    floorsUi = floorsUi,
                    onSelect = onSelect
                )
            }
        }
        // Aligned to the bottom end of the whole bar and drawn after the rows, so it overlays the
        // right edge of the last row. It does not take a slot in either row.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(y = (-1).dp)
                .size(24.dp)
                .clip(RoundedCornerShape(10.dp))
                .clickableNoRipple(onClick = onHelp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(Res.drawable.ui_help),
                contentDescription = "座位和上座率说明",
                modifier = Modifier.size(18.dp)
            )
        }
    }
}

@Composable
private fun FloorRow(
    floors: List<Int>,
    selected: Int,
    floorsUi: List<FloorInfoUi>,
    onSelect: (Int) -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each chip looks up its data by floor number; if several entries share a number, the
            // first one wins.
            floors.forEach { floor ->
                val ui = floorsUi.firstOrNull { it.floor == floor }
                // A missing entry or a count of zero or less means no cockroach mark.
                val hasCockroach = (ui?.cockroachCount ?: 0) > 0
                // True when any seat on that floor has type MyWhiteMeal. A missing entry counts as
                // false.
                val hasMyWhiteMeal = ui?.seats?.any { it.type == FloorSeatType.MyWhiteMeal } == true
                // Locked only when an entry exists and reports `opened == false`; a floor with no
                // entry is treated as unlocked.
                val locked = ui?.opened?.not() == true
                FloorChip(
                    floor = floor,
                    selected = floor == selected,
                    showCockroachMark = hasCockroach,
                    showMyWhiteMealMark = hasMyWhiteMeal,
                    locked = locked,
                    onClick = { onSelect(floor) }
                )
            }
        }
    }
}

@Composable
private fun FloorChip(
    floor: Int,
    selected: Boolean,
    showCockroachMark: Boolean,
    showMyWhiteMealMark: Boolean,
    locked: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    // Selection alone decides the fill, border, text colour and weight; the lock and mark icons do
    // not change them.
    val bg = if (selected) Color(0xFFFFDFA6).copy(alpha = 0.70f) else Color.White.copy(alpha = 0.55f)
    val border = if (selected) Color(0xFFFFB86B).copy(alpha = 0.75f) else TtPalette.brown.copy(alpha = 0.14f)

    val fg = if (selected) Color(0xFF6B3A16) else TtPalette.brown.copy(alpha = 0.74f)
    Box(
        modifier = Modifier
            .height(30.dp)
            .defaultMinSize(minWidth = 52.dp)
            .clip(shape)
            .background(bg)
            .border(1.dp, border, shape)
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "${floor}楼",
            color = fg,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold
        )
        // A locked chip shows only the lock icon, and any cockroach or white-meal marks are
        // hidden.
        if (locked) {
            Image(
                painter = painterResource(Res.drawable.ui_lock),
                contentDescription = "楼层未开放",
                modifier = Modifier
                    .size(12.dp)
                    .align(Alignment.TopEnd)
                    .offset(x = 8.dp, y = 1.dp)
            )
        } else {
            // When both marks are shown, the cockroach moves to the top start, 4 dp left, so it
            // clears the `ui_ti_li` icon at the top end. On its own it sits at the top end, 4 dp
            // right.
            if (showCockroachMark) {
                Image(
                    painter = painterResource(Res.drawable.ui_cockroach),
                    contentDescription = "蟑螂标记",
                    modifier = Modifier
                        .size(12.dp)
                        .align(if (showMyWhiteMealMark) Alignment.TopStart else Alignment.TopEnd)
                        .offset(
                            x = if (showMyWhiteMealMark) (-4).dp else 4.dp,
                            y = (-4).dp
                        )
                )
            }
            if (showMyWhiteMealMark) {
                Image(
                    painter = painterResource(Res.drawable.ui_ti_li),
                    contentDescription = "我在白食，恢复体力",
                    modifier = Modifier
                        .size(10.dp)
                        .align(Alignment.TopEnd)
                        .offset(x = 6.dp, y = 1.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

@Composable
private fun SeatGrid3x4(
    seats: List<FloorSeatUi>,
    onSeatClick: (seatId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // At most 12 seats are shown; extra seats are ignored. The row count is ceil(size / 4): 5
    // seats give 2 rows and 9 seats give 3.
    val normalized = seats.take(12)
    val rows = when {
        normalized.isEmpty() -> 0
        normalized.size <= 4 -> 1
        normalized.size <= 8 -> 2
        else -> 3
    }
    // With no seats nothing is emitted, not even the Column, so the caller's Box collapses to zero
    // height.
    if (rows == 0) return
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        repeat(rows) { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                repeat(4) { col ->
                    val index = row * 4 + col
                    val seat = normalized.getOrNull(index)
                    if (seat != null) {
                        SeatCell(
                            seat = seat,
                            onClick = { onSeatClick(seat.id) },
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        // A spacer with the same weight and square ratio keeps a partly filled
                        // last row aligned with full rows. With 5 seats, the second row holds 1
                        // cell and 3 spacers.
                        Spacer(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SeatCell(
    seat: FloorSeatUi?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null seat falls back to type Empty and a blank icon URL. The grid only ever passes
    // non-null seats.
    val type = seat?.type ?: FloorSeatType.Empty
    val iconUrl = seat?.iconUrl.orEmpty()
    val shape = RoundedCornerShape(14.dp)
    // Types not listed, such as Empty and Unopened, get a transparent fill; only Unopened gets its
    // own stroke colour.
    val bg = when (type) {
        FloorSeatType.Cockroach -> Color(0xFFEAF2E6).copy(alpha = 0.78f)
        FloorSeatType.MyCockroach -> Color(0xFFFFE6C8).copy(alpha = 0.82f)
        FloorSeatType.WhiteMealFriend -> Color(0xFFFFF1DB).copy(alpha = 0.78f)
        FloorSeatType.MyWhiteMeal -> Color(0xFFE7F6F2).copy(alpha = 0.78f)
        else -> Color.Transparent
    }
    val stroke = when (type) {
        FloorSeatType.Cockroach -> Color(0xFF6B7D5A).copy(alpha = 0.18f)
        FloorSeatType.MyCockroach -> Color(0xFFB06A2A).copy(alpha = 0.22f)
        FloorSeatType.WhiteMealFriend -> Color(0xFFB77A3A).copy(alpha = 0.16f)
        FloorSeatType.MyWhiteMeal -> Color(0xFF2F7D6C).copy(alpha = 0.16f)
        FloorSeatType.Unopened -> TtPalette.brown.copy(alpha = 0.18f)
        else -> TtPalette.brown.copy(alpha = 0.14f)
    }

    val isUnopened = type == FloorSeatType.Unopened

    // Every cell creates this transition, but only cockroach cells use it. Their offset swings
    // between -1.2 dp and 1.2 dp, 220 ms each way, reversing without end.
    val infiniteTransition = rememberInfiniteTransition()
    val shakeOffsetX by infiniteTransition.animateFloat(
        initialValue = -1.2f,
        targetValue = 1.2f,
        animationSpec = infiniteRepeatable(
            animation = tween(220),
            repeatMode = RepeatMode.Reverse
        )
    )

    val isCockroach = type == FloorSeatType.Cockroach || type == FloorSeatType.MyCockroach
    val isWhiteMeal = type == FloorSeatType.WhiteMealFriend || type == FloorSeatType.MyWhiteMeal

    // The offset is applied before clip, background and border, so the whole drawn cell shakes,
    // not just its content.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .offset(x = if (isCockroach) shakeOffsetX.dp else 0.dp)
            .clip(shape)
            .background(bg)
            .border(1.dp, stroke, shape)
            .then(
                if (isUnopened) {
                    Modifier
                } else {
                    Modifier.clickableNoRipple(onClick = onClick)
                }
            )
            .padding(if (isWhiteMeal) 2.dp else 6.dp),
        contentAlignment = Alignment.Center
    ) {
        if (isUnopened) {
            Text(
                text = "未开放",
                color = TtPalette.brown.copy(alpha = 0.48f),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        } else if (isWhiteMeal) {
            WhiteMealSeat(
                seat = seat,
                type = type,
                modifier = Modifier.matchParentSize()
            )
        } else {
            // A blank URL shows the local placeholder directly. Otherwise the async image uses
            // that same placeholder while loading and on error.
            if (iconUrl.isBlank()) {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = type.label,
                    modifier = Modifier.size(48.dp)
                )
            } else {
                TownAsyncImage(
                    url = iconUrl,
                    contentDescription = type.label,
                    modifier = Modifier.size(48.dp),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64)
                )
            }
        }
        // The player's own seats get an extra marker at the bottom end. It is nudged 2 dp inward
        // on white-meal cells and 2 dp outward on cockroach cells.
        if (type == FloorSeatType.MyWhiteMeal || type == FloorSeatType.MyCockroach) {
            Image(
                painter = painterResource(Res.drawable.ui_yuan_xiao_shou),
                contentDescription = "我的占位",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = if (isWhiteMeal) (-2).dp else 2.dp, y = if (isWhiteMeal) (-2).dp else 2.dp)
                    .size(18.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}

@Composable
private fun WhiteMealSeat(
    seat: FloorSeatUi?,
    type: FloorSeatType,
    modifier: Modifier = Modifier,
) {
    // For the player's own seat the avatar and frame come from the global UI state, not from the
    // seat; other seats use the seat's own URLs, which are null when the seat is null.
    val isMine = type == FloorSeatType.MyWhiteMeal
    val globalState = LocalGlobalUiState.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        TownAvatar(
            avatarUrl = if (isMine) globalState.avatarUrl else seat?.avatarUrl,
            avatarFrameUrl = if (isMine) globalState.avatarFrameUrl else seat?.avatarFrameUrl,
            modifier = Modifier
                .matchParentSize()
                .padding(6.dp)
        )
        // Drawn after the avatar, so this icon overlays its top end corner.
        Image(
            painter = painterResource(Res.drawable.ui_ti_li),
            contentDescription = "恢复体力",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(y = 2.dp)
                .size(18.dp),
            contentScale = ContentScale.Fit
        )
    }
}
