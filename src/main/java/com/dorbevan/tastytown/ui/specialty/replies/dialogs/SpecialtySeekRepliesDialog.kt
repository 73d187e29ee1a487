/*
 * Shows replies to a specialty seek request in a modal bottom sheet, grouped by recipe, where
 * expanding a recipe group inserts one row per teacher reply beneath it. The composable reads only
 * from the passed-in state and sends every user intent (close, refresh, load more, toggle a group,
 * open a teacher, report seen replies) through the actions object. A LaunchedEffect watches the
 * lazy list's layout and reports which teacher reply rows are on screen. It finds them by parsing
 * the "reply_<id>" item keys that the list builder assigns, so the builder's keys and the parser
 * must stay in sync. Private helpers draw the header, cards, tags and buttons.
 */
package com.dorbevan.tastytown.ui.specialty.replies.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_arrow_down
import com.dorbevan.tastytown.resources.ui_jiao_shi_tong_zhi
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.towntext.TownText
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.specialty.replies.actions.SpecialtySeekReplyActions
import com.dorbevan.tastytown.ui.specialty.replies.contract.SpecialtySeekReplyGroupUi
import com.dorbevan.tastytown.ui.specialty.replies.contract.SpecialtySeekReplyTeacherUi
import com.dorbevan.tastytown.ui.specialty.replies.state.SpecialtySeekReplyUiState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import org.jetbrains.compose.resources.painterResource

/**
 * The sheet content is a header, an optional read-error row, and a height-capped LazyColumn.
 * Non-reply content (empty, loading, error, more) is added as keyed items so that it never parses
 * as a reply id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpecialtySeekRepliesDialog(
    state: SpecialtySeekReplyUiState,
    actions: SpecialtySeekReplyActions,
) {
    // Shared by the visibility effect, the read-error retry button and the LazyColumn, so all
    // three see the same scroll position and layout.
    val listState = rememberLazyListState()
    // Only Hidden and Expanded are allowed values, so the sheet has no half-open resting position
    // between them.
    val sheetState = rememberBottomSheetState(
        SheetValue.Hidden,
        setOf(SheetValue.Hidden, SheetValue.Expanded),
    )

    // Restarts whenever groups, the expanded set or the loading flag change, which cancels the
    // previous collection. While loading, nothing is collected or reported. Each restart begins a
    // fresh distinctUntilChanged, so the current visible ids are sent once again even if they
    // match the last report.
    LaunchedEffect(state.groups, state.expandedRecipeCodes, state.loading) {
        if (state.loading) return@LaunchedEffect
        // Re-evaluated whenever the list layout changes. The filter keeps items that overlap the
        // viewport at least partly. For example, with viewportStartOffset 0, an item at offset
        // -120 and size 100 ends at -20 and is dropped, while one at offset -80 ends at 20 and is
        // kept.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            // Only keys of the form "reply_<number>" yield ids. "reply_42" becomes 42, while
            // "group_7", "empty", "loading", "error" and "more" keep or lack the prefix, fail
            // toLongOrNull and are skipped. When no teacher rows are visible, an empty list is
            // emitted.
            layoutInfo.visibleItemsInfo
                .filter { item ->
                    item.offset + item.size > layoutInfo.viewportStartOffset &&
                        item.offset < layoutInfo.viewportEndOffset
                }
                .mapNotNull { item -> (item.key as? String)?.removePrefix("reply_")?.toLongOrNull() }
        }
            .distinctUntilChanged()
            .collect { visibleReplyIds ->
                actions.onVisibleReplies(visibleReplyIds)
            }
    }

    // Dismissal by swipe or by tapping outside goes to actions.close. The sheet itself does not
    // remove this composable, so the caller decides whether it stays shown.
    ModalBottomSheet(
        onDismissRequest = actions::close,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = ReplyColors.Background,
        contentColor = ReplyColors.Brown,
        tonalElevation = 0.dp,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        // Horizontal padding here applies to the header, the error row and the list alike, keeping
        // their edges aligned.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ReplySheetHeader(
                state = state,
                actions = actions,
            )

            // The read-error row appears above the list only when readError is non-null.
            state.readError?.let { message ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = message,
                        modifier = Modifier.weight(1f),
                        color = ReplyColors.Orange,
                        fontSize = 12.sp,
                    )
                    // Retry re-sends the ids of all currently composed reply rows straight from
                    // visibleItemsInfo. Unlike the effect, it applies no viewport-overlap filter,
                    // and it reports even while loading.
                    ReplyAction(
                        text = "重试已读",
                        onClick = {
                            actions.onVisibleReplies(
                                listState.layoutInfo.visibleItemsInfo.mapNotNull { item ->
                                    (item.key as? String)?.removePrefix("reply_")?.toLongOrNull()
                                },
                            )
                        },
                    )
                }
            }

            // Caps the list at 480dp of height, so longer content scrolls inside the sheet instead
            // of growing it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 480.dp),
                state = listState,
                contentPadding = PaddingValues(top = 12.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The empty card shows only when there are no groups, no load is running and there
                // is no error. This way the loading card or the error card replaces it rather than
                // appearing alongside it.
                if (state.groups.isEmpty() && !state.loading && state.error == null) {
                    item(key = "empty") {
                        ReplyMessageCard(
                            title = "还没有收到回应",
                            subtitle = "老师回应后会显示在这里",
                        )
                    }
                }
                // Every group gets a header item. Lazy item keys must be unique, so two groups
                // with the same recipeCode or two replies with the same replyId would break the
                // list.
                state.groups.forEach { group ->
                    val expanded = state.expandedRecipeCodes.contains(group.recipeCode)
                    // The "group_" prefix keeps header keys apart from reply keys, so headers are
                    // never reported as seen replies.
                    item(key = "group_${group.recipeCode}", contentType = "recipe") {
                        ReplyRecipeCard(
                            group = group,
                            expanded = expanded,
                            onClick = { actions.toggle(group.recipeCode) },
                        )
                    }
                    // Teacher rows exist only for expanded groups. Collapsing a group removes its
                    // rows, so they stop counting as visible on the next layout.
                    if (expanded) {
                        // The "reply_" prefix is what both visibility parsers strip. Changing it
                        // here without changing them would stop all read reporting.
                        group.teachers.forEach { teacher ->
                            item(key = "reply_${teacher.replyId}", contentType = "teacher") {
                                ReplyTeacherCard(
                                    teacher = teacher,
                                    actions = actions,
                                )
                            }
                        }
                    }
                }
                // The loading card comes after any groups already shown, so a load-more keeps
                // earlier results visible above it.
                if (state.loading) {
                    item(key = "loading") {
                        ReplyMessageCard(
                            title = "正在加载回应",
                            subtitle = "请稍候",
                        )
                    }
                }
                // The error card offers a refresh action. It is not exclusive with the load-more
                // button, which can also appear when hasMore is true and no load is running.
                state.error?.let {
                    item(key = "error") {
                        ReplyMessageCard(
                            title = "回应暂时没送到",
                            subtitle = it,
                            action = {
                                ReplyAction(
                                    text = "重新查看",
                                    onClick = actions::refresh,
                                )
                            },
                        )
                    }
                }
                // Hidden while loading, so loadMore cannot be triggered again before the current
                // load ends.
                if (state.hasMore && !state.loading) {
                    item(key = "more") {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            ReplyAction(
                                text = "查看更多回应",
                                onClick = actions::loadMore,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Header row: the icon, the title and subtitle filling the remaining width, then the refresh and
 * close buttons.
 */
@Composable
private fun ReplySheetHeader(
    state: SpecialtySeekReplyUiState,
    actions: SpecialtySeekReplyActions,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(Res.drawable.ui_jiao_shi_tong_zhi),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("求学回应", color = ReplyColors.Brown, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text("老师的开课消息都在这里", color = ReplyColors.Secondary, fontSize = 12.sp)
        }
        // Refresh is disabled while loading, matching how load-more is hidden during a load.
        ReplyAction(
            text = "刷新",
            enabled = !state.loading,
            onClick = actions::refresh,
        )
        DialogCloseButton(onClick = actions::close)
    }
}

/**
 * Collapsible header for one recipe group. The whole row is the click target and calls onClick,
 * which the caller wires to toggle that group's recipeCode.
 */
@Composable
private fun ReplyRecipeCard(
    group: SpecialtySeekReplyGroupUi,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = ReplyColors.Cream,
        border = BorderStroke(1.dp, ReplyColors.Stroke),
    ) {
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(width = 4.dp, height = 30.dp)
                    .background(ReplyColors.Accent, RoundedCornerShape(999.dp)),
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f, fill = false) lets the level tag sit right after a short dish
                    // name, while a long name shrinks and ellipsizes to one line instead of
                    // pushing the tag out.
                    Text(
                        text = group.dishName,
                        modifier = Modifier.weight(1f, fill = false),
                        color = ReplyColors.Brown,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 20.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // The compact tag uses a 20sp line height, equal to the dish name's
                    // lineHeight, so the two line up in this row.
                    ReplyTag(
                        text = "${group.level}级",
                        foreground = ReplyColors.Orange,
                        background = ReplyColors.UnreadCard,
                        compact = true,
                    )
                }
                TownText(
                    content = group.content,
                    style = MaterialTheme.typography.bodySmall.copy(color = ReplyColors.Secondary),
                )
            }
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The same arrow image is used for both states and is rotated 180 degrees when
                // expanded. The label below switches text on the same flag.
                Image(
                    painter = painterResource(Res.drawable.ui_arrow_down),
                    contentDescription = null,
                    modifier = Modifier
                        .size(12.dp)
                        .rotate(if (expanded) 180f else 0f),
                )
                Text(
                    text = if (expanded) "收起" else "展开",
                    color = ReplyColors.Orange,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * One teacher reply, indented 12dp so it reads as belonging to the recipe header above it. Unread
 * replies get a different fill, an accent border and a badge.
 */
@OptIn(ExperimentalTime::class)
@Composable
private fun ReplyTeacherCard(
    teacher: SpecialtySeekReplyTeacherUi,
    actions: SpecialtySeekReplyActions,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp),
        shape = RoundedCornerShape(12.dp),
        color = if (teacher.unread) ReplyColors.UnreadCard else ReplyColors.Card,
        border = BorderStroke(1.dp, if (teacher.unread) ReplyColors.Accent else ReplyColors.Stroke),
    ) {
        // Clicks are enabled only when canVisit is true. Otherwise the row is inert, and the visit
        // hint on the right is not shown either.
        Row(
            modifier = Modifier
                .clickable(enabled = teacher.canVisit) { actions.openTeacher(teacher) }
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TownAvatar(
                avatarUrl = teacher.avatarUrl,
                avatarFrameUrl = teacher.avatarFrameUrl,
                size = 48.dp,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Unlike the group content, this text gets the actions' dispatcher and is limited
                // to one ellipsized line.
                TownText(
                    content = teacher.content,
                    style = MaterialTheme.typography.titleSmall.copy(
                        color = ReplyColors.Brown,
                        fontWeight = FontWeight.SemiBold,
                    ),
                    dispatcher = actions.townTextDispatcher,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The status tag's colours follow canVisit, so the tag matches whether the row
                    // is clickable.
                    ReplyTag(
                        text = teacher.statusText,
                        foreground = if (teacher.canVisit) ReplyColors.Green else ReplyColors.Secondary,
                        background = if (teacher.canVisit) ReplyColors.GreenSoft else Color(0xFFEADCC8),
                    )
                    Text(
                        text = teacher.seatText,
                        modifier = Modifier.weight(1f),
                        color = ReplyColors.Secondary,
                        fontSize = 11.sp,
                    )
                }
                // A zero or negative end time is shown as a placeholder. Otherwise the time is
                // converted in the device's current time zone.
                val endAt = teacher.endAtMillis
                val endText = if (endAt <= 0L) {
                    "--"
                } else {
                    val date = Instant
                        .fromEpochMilliseconds(endAt)
                        .toLocalDateTime(TimeZone.currentSystemDefault())
                    "${date.month.ordinal + 1}月${date.day}日 ${date.hour.toString().padStart(2, '0')}:${date.minute.toString().padStart(2, '0')}"
                }
                Text("结束：$endText", color = ReplyColors.Secondary, fontSize = 11.sp)
            }
            Column(
                modifier = Modifier.width(48.dp),
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The badge and the visit hint are independent, so the right column can be empty,
                // hold one of them, or hold both.
                if (teacher.unread) {
                    ReplyTag(
                        text = "新",
                        foreground = Color.White,
                        background = ReplyColors.Accent,
                    )
                }
                if (teacher.canVisit) {
                    Text("去看看", color = ReplyColors.Orange, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * Small rounded label. compact removes the vertical padding and fixes the line height so the tag
 * fits inside a single text line.
 */
@Composable
private fun ReplyTag(
    text: String,
    foreground: Color,
    background: Color,
    compact: Boolean = false,
) {
    Text(
        text = text,
        modifier = Modifier
            .background(background, RoundedCornerShape(6.dp))
            .padding(horizontal = 6.dp, vertical = if (compact) 0.dp else 3.dp),
        color = foreground,
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = if (compact) 20.sp else TextUnit.Unspecified,
        maxLines = 1,
    )
}

/**
 * Button-like text action. When disabled, it both stops clicks and switches to muted fill, border
 * and text colours, so the look always matches whether it responds.
 */
@Composable
private fun ReplyAction(
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(9.dp),
        color = if (enabled) ReplyColors.Accent else Color(0xFFE5D1B3),
        border = BorderStroke(1.dp, if (enabled) ReplyColors.Orange else ReplyColors.Stroke),
    ) {
        // The click handler sits on the inner Box, which the Surface's rounded shape surrounds, so
        // the padding inside the Box is also tappable.
        Box(
            modifier = Modifier
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 7.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = text,
                color = if (enabled) Color.White else ReplyColors.Secondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Shared card for the empty, loading and error states. The optional action slot is drawn below the
 * subtitle only when one is given, as the error card does.
 */
@Composable
internal fun ReplyMessageCard(
    title: String,
    subtitle: String,
    action: @Composable (() -> Unit)? = null,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = ReplyColors.Card,
        border = BorderStroke(1.dp, ReplyColors.Stroke),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Image(
                painter = painterResource(Res.drawable.ui_jiao_shi_tong_zhi),
                contentDescription = null,
                modifier = Modifier.size(48.dp),
            )
            Text(title, color = ReplyColors.Brown, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(
                subtitle,
                color = ReplyColors.Secondary,
                fontSize = 12.sp,
                lineHeight = 18.sp,
                textAlign = TextAlign.Center,
            )
            action?.invoke()
        }
    }
}
