/*
 * Shows a dialog for reordering the medals on a wall. The user either picks a preset sort rule or
 * long-presses a medal in a ten-column grid and drops it on another slot. MedalWallSortDialog
 * keeps only two local flags: whether the discard prompt is showing and whether a drag is active.
 * The medal order and the sort choice change only through the callbacks, and the new values come
 * back in through the state object. DragWallGrid reports drag start and end through
 * onDraggingChange, and the dialog uses that to lock the rule chips and footer buttons while a
 * medal is held.
 */
package com.dorbevan.tastytown.ui.medal.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalWallSortOption
import com.dorbevan.tastytown.ui.medal.shared.MedalPrivateVisibilityMarker
import com.dorbevan.tastytown.ui.medal.state.MedalWallSortDialogUi
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.painterResource

/**
 * Text and accent colors shared by the header, the rule chips, the loading spinner and the grid's
 * target highlight.
 */
private val DragInk = Color(0xFF654B29)
private val DragAccent = Color(0xFF95662B)

/**
 * Renders the whole sort sheet from MedalWallSortDialogUi. Every close path goes through
 * closeRequest: the back key, a tap outside the dialog and the cancel button. While a save is
 * running, closeRequest does nothing. When there are unsaved changes, it switches the footer into
 * the discard prompt instead of closing. It calls onDismiss directly only when nothing has
 * changed.
 */
@Composable
fun MedalWallSortDialog(
    state: MedalWallSortDialogUi,
    onDismiss: () -> Unit,
    onReload: () -> Unit,
    onMove: (String, Int) -> Unit,
    onSave: () -> Unit,
    onSelectSort: (MedalWallSortOption) -> Unit,
    onRestoreInitial: () -> Unit,
) {
    // Set only by closeRequest and cleared by the continue button. While true, the grid and the
    // rule chips are disabled, so nothing can change under the prompt.
    var confirmDiscard by remember { mutableStateOf(false) }
    // Mirrors the grid's drag state through onDraggingChange. It disables the rule chips and the
    // save and restore buttons, and it changes the hint text.
    var isDragging by remember { mutableStateOf(false) }
    val closeRequest = {
        if (state.isSubmitting) {
            // Saving is in flight; ignore close requests.
        } else if (state.hasChanges) {
            confirmDiscard = true
        } else {
            onDismiss()
        }
    }
    // Returning true marks the back event as handled, so the platform never closes the dialog by
    // itself and the close rule above always applies.
    BackHandlerCompat(enabled = true, onBack = {
        closeRequest()
        true
    })

    val density = LocalDensity.current
    val windowSize = LocalWindowInfo.current.containerSize
    val margin = 40.dp
    // Leaves a 40dp margin below the window height and never goes negative. For example, an
    // 800dp-high window gives 760dp, which the Surface below then caps at 640dp.
    val maxSheetHeight = with(density) { (windowSize.height.toDp() - margin).coerceAtLeast(0.dp) }
    Dialog(
        onDismissRequest = closeRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .widthIn(max = 920.dp)
                .fillMaxWidth()
                .heightIn(max = minOf(maxSheetHeight, 640.dp)),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFFFFFCF6),
            border = BorderStroke(1.dp, Color(0xFFE5D3B3)),
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "勋章墙排序",
                        modifier = Modifier.weight(1f),
                        color = DragInk,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // The count only appears once a wall revision is loaded and no load is
                    // running. It shows the current list size against a fixed 100.
                    if (!state.isLoading && state.wallRevision.isNotBlank()) {
                        Text(
                            text = "${state.orderedMedalCodes.size} / 100 枚",
                            color = Color(0xFF947C72),
                            fontSize = 12.sp,
                        )
                    }
                }
                if (state.wallRevision.isNotBlank()) {
                    Text("当前：${state.selectedSort.label}", color = DragInk, fontSize = 12.sp)
                }
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // CustomWall is left out, so the chips offer only the preset rules.
                    MedalWallSortOption.entries
                        .filterNot { it == MedalWallSortOption.CustomWall }
                        .forEach { option ->
                            val active = state.wallRevision.isNotBlank() &&
                                (state.pendingSort ?: state.selectedSort) == option
                            val enabled = state.canSelectRule && !isDragging && !confirmDiscard
                            Surface(
                                onClick = { onSelectSort(option) },
                                enabled = enabled,
                                shape = RoundedCornerShape(10.dp),
                                color = if (active) DragAccent else Color(0xFFFBF5E9),
                                border = BorderStroke(1.dp, if (active) Color(0xFFAD8344) else Color(0xFFE7D8BD)),
                            ) {
                                Text(
                                    text = option.label,
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp),
                                    color = (if (active) Color.White else DragInk)
                                        .copy(alpha = if (enabled) 1f else 0.6f),
                                    fontSize = 12.sp,
                                    fontWeight = if (active) FontWeight.SemiBold else FontWeight.Medium,
                                )
                            }
                        }
                }
                // The preview message wins over both drag hints. While a drag is active, the hint
                // changes to explain what releasing will do.
                Text(
                    text = state.pendingSort?.let { "正在预览${it.label}…" }
                        ?: if (isDragging) "松开交换位置 · 其他勋章保持不动" else "触屏长按／鼠标按住 · 拖动交换位置",
                    color = Color(0xFF947C72),
                    fontSize = 12.sp,
                )
                // Decision order: the spinner while loading, then an empty-wall message when a
                // revision exists but has no medals. Otherwise the grid is drawn only if there are
                // codes, so an empty list without a revision shows nothing here.
                when {
                    state.isLoading -> Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(140.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(26.dp),
                            color = DragAccent,
                            strokeWidth = 2.dp,
                        )
                    }

                    state.wallRevision.isNotBlank() && state.orderedMedalCodes.isEmpty() ->
                        Text(text = "勋章墙还没有展示勋章", modifier = Modifier.padding(vertical = 24.dp), color = DragInk)

                    else -> if (state.orderedMedalCodes.isNotEmpty()) {
                        // weight(1f) gives the grid whatever height the capped Surface has left
                        // after the header, chips, hint and footer, so the grid scrolls instead of
                        // pushing the footer off screen.
                        DragWallGrid(
                            state = state,
                            enabled = state.canEdit && !confirmDiscard,
                            onMove = onMove,
                            onDraggingChange = { isDragging = it },
                            modifier = Modifier.fillMaxWidth().weight(1f),
                        )
                    }
                }
                if (state.errorMessage.isNotBlank()) {
                    Text(text = state.errorMessage, color = Color(0xFFB35F58), fontSize = 12.sp)
                }
                // onCancel uses the same closeRequest as back and outside taps. onDiscard closes
                // without any further check, because the user has already confirmed.
                WallSortFooter(
                    state = state,
                    dragging = isDragging,
                    confirmDiscard = confirmDiscard,
                    onCancel = closeRequest,
                    onRestore = onRestoreInitial,
                    onReload = onReload,
                    onSave = onSave,
                    onDiscard = onDismiss,
                    onContinue = { confirmDiscard = false },
                )
            }
        }
    }
}

/**
 * Bottom action strip: an optional hint line above either the discard
 * confirmation buttons or the cancel / restore-or-reload / save buttons.
 */
@Composable
private fun WallSortFooter(
    state: MedalWallSortDialogUi,
    dragging: Boolean,
    confirmDiscard: Boolean,
    onCancel: () -> Unit,
    onRestore: () -> Unit,
    onReload: () -> Unit,
    onSave: () -> Unit,
    onDiscard: () -> Unit,
    onContinue: () -> Unit,
) {
    // The discard prompt takes precedence over the unsaved-changes note. The note is hidden while
    // a save is running.
    val hint = when {
        confirmDiscard -> "放弃本次排序修改？"
        state.hasChanges && !state.isSubmitting -> "有修改尚未保存"
        else -> null
    }
    // The red-brown tone marks the discard prompt, and green marks the unsaved note. The dot and
    // the text share the color.
    val hintColor = if (confirmDiscard) Color(0xFFAA6354) else Color(0xFF3D7A57)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFFFCF5E9), Color(0xFFF3E7D6))))
            .border(1.dp, Color(0xFFE5D3BB), RoundedCornerShape(18.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (hint != null) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Box(Modifier.size(5.dp).clip(RoundedCornerShape(50)).background(hintColor))
                Text(
                    text = hint,
                    color = hintColor,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // During the discard prompt, the whole button row is replaced by the discard and
            // continue choices, so cancel, restore and save cannot be pressed until the user picks
            // one.
            if (confirmDiscard) {
                WallSortFooterButton("放弃修改", onDiscard, modifier = Modifier.weight(1f))
                WallSortFooterButton("继续编辑", onContinue, prominent = true, modifier = Modifier.weight(1.2f))
            } else {
                WallSortFooterButton("取消", onCancel, enabled = !state.isSubmitting, modifier = Modifier.weight(0.8f))
                // One slot serves two actions. When requiresReload is set it reloads, allowed
                // whenever nothing is loading or saving. Otherwise it restores the initial order,
                // allowed only when rules may be chosen, no drag is active, and there is either an
                // edit or a previewed rule to undo.
                WallSortFooterButton(
                    label = if (state.requiresReload) "重新加载" else "恢复初始",
                    onClick = if (state.requiresReload) onReload else onRestore,
                    enabled = if (state.requiresReload) {
                        !state.isLoading && !state.isSubmitting
                    } else {
                        state.canSelectRule && !dragging && (state.hasChanges || state.pendingSort != null)
                    },
                    modifier = Modifier.weight(1.05f),
                )
                // The weights 0.8, 1.05 and 1.25 split the row so the save button is widest. Save
                // needs edit rights, an actual change and no drag in progress.
                WallSortFooterButton(
                    label = if (state.isSubmitting) "保存中" else "保存排序",
                    onClick = onSave,
                    prominent = true,
                    enabled = state.canEdit && state.hasChanges && !dragging,
                    loading = state.isSubmitting,
                    modifier = Modifier.weight(1.25f),
                )
            }
        }
    }
}

/**
 * Draws one footer action as a fixed 44dp gradient button. It can show a small spinner before the
 * label while loading.
 */
@Composable
private fun WallSortFooterButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    prominent: Boolean = false,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // A loading button keeps its active look even when enabled is false. Whether it can be clicked
    // still depends only on enabled, which is passed to the Surface.
    val actionEnabled = enabled || loading
    val background = when {
        prominent && actionEnabled -> listOf(Color(0xFF986C2F), Color(0xFF80531D))
        prominent -> listOf(Color(0xFFE5D7BB), Color(0xFFD7C29D))
        else -> listOf(Color(0xFFFFFCF5), Color(0xFFF8EEDC))
    }
    // Prominent buttons choose their text color from actionEnabled. Plain buttons use enabled
    // alone, so the loading flag does not change their color.
    val textColor = when {
        prominent && actionEnabled -> Color(0xFFFFFAF6)
        prominent -> Color(0xFF9D8864)
        enabled -> Color(0xFF806348)
        else -> Color(0xFFB9A997)
    }
    // The Surface itself is transparent, and the gradient is painted on the inner Row so it fills
    // the rounded clip.
    Surface(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(13.dp),
        color = Color.Transparent,
        border = BorderStroke(
            1.dp,
            if (prominent && actionEnabled) Color(0xFFB68A49) else Color(0xFFDFCCB3),
        ),
        shadowElevation = if (prominent && actionEnabled) 2.dp else 0.dp,
        modifier = modifier.height(44.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(background))
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(13.dp),
                    color = textColor,
                    strokeWidth = 1.5.dp,
                )
                Spacer(modifier = Modifier.width(5.dp))
            }
            Text(
                text = label,
                color = textColor,
                fontSize = 13.sp,
                fontWeight = if (prominent) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Ten-column medal grid. A held press picks a medal up; releasing it moves the
 * medal to the slot nearest the pointer.
 */
@Composable
private fun DragWallGrid(
    state: MedalWallSortDialogUi,
    enabled: Boolean,
    onMove: (String, Int) -> Unit,
    onDraggingChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The grid state is shared by three users: the auto-scroll loop, the slot lookup and the
    // gesture handler. All of them work in the grid's visible item coordinates.
    val gridState = rememberLazyGridState()
    // The pointerInput coroutine keeps running across recompositions. These updated-state holders
    // let it read the latest code list and callbacks without restarting gesture detection
    // mid-drag.
    val codes = rememberUpdatedState(state.orderedMedalCodes)
    val onMoveState = rememberUpdatedState(onMove)
    val onDraggingChangeState = rememberUpdatedState(onDraggingChange)
    // The non-null draggedCode is the single signal that a drag is active. It drives the
    // auto-scroll effect, the target highlight, the hidden source tile, the floating copy, and the
    // disabling of user scrolling.
    var draggedCode by remember { mutableStateOf<String?>(null) }
    // Pointer position in the grid's own local coordinates. That is the same space as viewport,
    // which comes from the grid's onSizeChanged, so inside() compares like with like.
    var pointer by remember { mutableStateOf(Offset.Zero) }
    var viewport by remember { mutableStateOf(IntSize.Zero) }
    var draggedSize by remember { mutableStateOf(IntSize.Zero) }
    val density = LocalDensity.current
    // Edge zone height and top scroll speed, converted from dp to pixels. At density 2 they are
    // 72px and 720px per second.
    val edge = with(density) { 36.dp.toPx() }
    val maximumSpeed = with(density) { 360.dp.toPx() }

    // While dragging near the top or bottom edge, auto-scroll the grid.
    LaunchedEffect(draggedCode, enabled) {
        // Keyed on draggedCode and enabled, the effect is cancelled when the drag ends or editing
        // is turned off, which stops the scrolling.
        if (draggedCode == null || !enabled) return@LaunchedEffect
        // The first frame only sets a baseline, so the first measured step is one frame long
        // rather than the whole time since startup.
        var previous = withFrameNanos { it }
        while (true) {
            val frame = withFrameNanos { it }
            // The step is capped at 0.05 seconds so that one slow frame cannot make the grid jump.
            // For example, a 16ms frame gives 0.016 seconds.
            val seconds = ((frame - previous) / 1_000_000_000f).coerceAtMost(0.05f)
            previous = frame
            // Before the first size report, viewport is IntSize.Zero, so inside() is false and the
            // loop just waits for the next frame.
            if (!pointer.inside(viewport)) continue
            // The zone is capped at a third of the height, so short grids keep a still middle
            // band. For example, a 150px viewport gives min(72, 50) = 50px.
            val threshold = edge.coerceAtMost(viewport.height / 3f)
            if (threshold <= 0f) continue
            // The factor grows linearly toward the edge: negative near the top and positive near
            // the bottom. For example, with a 72px threshold and pointer.y = 18, the factor is -(1
            // - 18/72) = -0.75. At 720px per second over 0.016 seconds, that scrolls -8.64px,
            // which is upward.
            val factor = when {
                pointer.y < threshold -> -(1f - pointer.y / threshold)
                pointer.y > viewport.height - threshold ->
                    (pointer.y - (viewport.height - threshold)) / threshold
                else -> 0f
            }
            // scrollBy still works here even though user scrolling is turned off during a drag.
            if (factor != 0f) gridState.scrollBy(factor * maximumSpeed * seconds)
        }
    }
    // This repeats the nearest-slot search on every recomposition while dragging. The result is
    // only used to draw the thicker accent border on the slot that would receive the medal.
    val slotIndex = if (draggedCode != null && pointer.inside(viewport)) {
        gridState.layoutInfo.visibleItemsInfo.minByOrNull { item ->
            val dx = pointer.x - item.offset.x - item.size.width / 2f
            val dy = pointer.y - item.offset.y - item.size.height / 2f
            dx * dx + dy * dy
        }?.index
    } else {
        null
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF7EFE3))
            .padding(vertical = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyVerticalGrid(
            state = gridState,
            columns = GridCells.Fixed(10),
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged { viewport = it }
                .pointerInput(enabled, gridState) {
                    // When editing is disabled, no gesture handler is installed. Because enabled
                    // is a key, toggling it restarts this block and cancels any drag in progress,
                    // and the finally below then clears the drag state.
                    if (!enabled) return@pointerInput
                    awaitEachGesture {
                        // requireUnconsumed = false lets a press count even if a child has already
                        // consumed the down event.
                        val down = awaitFirstDown(requireUnconsumed = false)
                        // Touch and mouse presses must be held before a medal is picked up.
                        val held = awaitLongPressOrCancellation(down.id) ?: return@awaitEachGesture
                        val visibleItems = gridState.layoutInfo.visibleItemsInfo
                        // The medal picked up is the visible slot whose center is nearest the held
                        // point, not necessarily the tile under the finger. getOrNull ignores an
                        // index past the end of a list that has since shrunk.
                        val sourceIndex = nearestSlot(visibleItems, held.position) ?: return@awaitEachGesture
                        val source = codes.value.getOrNull(sourceIndex) ?: return@awaitEachGesture
                        // nearestSlot returns an index taken from this same visibleItems list, so
                        // first() finds a match. The stored size is used to size and center the
                        // floating copy.
                        draggedSize = visibleItems.first { it.index == sourceIndex }.size
                        pointer = held.position
                        draggedCode = source
                        onDraggingChangeState.value(true)
                        // Consuming the held change keeps other handlers from reacting to this
                        // press once the medal is picked up.
                        held.consume()
                        try {
                            while (true) {
                                // If the tracked pointer no longer appears in an event, the loop
                                // stops without a move, as if the drag were cancelled.
                                val change = awaitPointerEvent().changes
                                    .firstOrNull { it.id == held.id }
                                    ?: break
                                // On release, the target comes from the last recorded position,
                                // not the release event's position. Dropping outside the grid's
                                // bounds yields no target and no move. onMove receives the medal
                                // code and the target slot index, even when that index is the
                                // medal's own slot.
                                if (!change.pressed) {
                                    val target = if (pointer.inside(viewport)) {
                                        nearestSlot(gridState.layoutInfo.visibleItemsInfo, pointer)
                                    } else {
                                        null
                                    }
                                    if (target != null) onMoveState.value(source, target)
                                    break
                                }
                                // Every move event updates pointer, which triggers recomposition
                                // of the highlight and the floating copy, and is consumed so the
                                // grid does not also treat it as a scroll.
                                pointer = change.position
                                change.consume()
                            }
                        } finally {
                            // Runs on a normal drop, on a lost pointer and on coroutine
                            // cancellation alike, so the drag flags are always reset.
                            draggedCode = null
                            onDraggingChangeState.value(false)
                        }
                    }
                },
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            userScrollEnabled = draggedCode == null,
        ) {
            items(
                count = state.orderedMedalCodes.size,
                key = { state.orderedMedalCodes[it] },
            ) { index ->
                val code = state.orderedMedalCodes[index]
                // getValue requires that every code in orderedMedalCodes has an entry in
                // itemsByMedalCode. A missing entry throws.
                val item = state.itemsByMedalCode.getValue(code)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .border(
                            width = if (slotIndex == index) 1.5.dp else 0.5.dp,
                            color = if (slotIndex == index) DragAccent else Color(0xFFE6D8C4),
                            shape = RoundedCornerShape(7.dp),
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The carried medal's tile is made fully transparent rather than removed, so
                    // its slot keeps its space and the other tiles do not shift during the drag.
                    DragMedalIcon(
                        item = item,
                        modifier = Modifier
                            .fillMaxSize()
                            .alpha(if (code == draggedCode) 0f else 1f),
                    )
                }
            }
        }
        // The floating copy is drawn after the grid in the same Box, so it appears above the
        // tiles. Reading draggedCode into a local keeps it non-null for this block.
        val carriedCode = draggedCode
        if (carriedCode != null) {
            val size = with(density) { draggedSize.width.toDp() }
            DragMedalIcon(
                item = state.itemsByMedalCode.getValue(carriedCode),
                modifier = Modifier
                    .offset {
                        // Centers the copy on the pointer. For example, an 80x80 tile with the
                        // pointer at (200, 120) is drawn with its top left at (160, 80).
                        IntOffset(
                            (pointer.x - draggedSize.width / 2f).roundToInt(),
                            (pointer.y - draggedSize.height / 2f).roundToInt(),
                        )
                    }
                    .size(size),
            )
        }
    }
}

/**
 * Bounds are half-open: the far edges count as outside. A zero size always gives false.
 */
internal fun Offset.inside(size: IntSize): Boolean {
    return x >= 0f && y >= 0f && x < size.width && y < size.height
}

// Index of the visible item whose center is closest to the position.
internal fun nearestSlot(items: List<LazyGridItemInfo>, position: Offset): Int? {
    return items.minByOrNull { item ->
        val dx = position.x - item.offset.x - item.size.width / 2f
        val dy = position.y - item.offset.y - item.size.height / 2f
        dx * dx + dy * dy
    }?.index
}

/**
 * Shared by the grid tiles and the floating copy, so the carried medal looks the same as its slot.
 */
@Composable
private fun DragMedalIcon(item: MedalPublicWallItemUi, modifier: Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // A blank URL draws no image, leaving only the private marker if there is one. The same
        // placeholder painter is used while loading and on error.
        if (item.iconUrl.isNotBlank()) {
            val fallback = painterResource(Res.drawable.placeholder_64)
            TownAsyncImage(
                url = item.iconUrl,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                placeholder = fallback,
                error = fallback,
            )
        }
        // Medals with a private visibility tag get a marker pinned to the top-right corner, above
        // the image.
        item.privateVisibility?.let { privateTag ->
            MedalPrivateVisibilityMarker(
                label = privateTag.label,
                modifier = Modifier.align(Alignment.TopEnd),
            )
        }
    }
}
