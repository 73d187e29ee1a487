/*
 * Renders a two-mode feedback dialog: a list of submitted feedback with status, reward and
 * developer reply, and a form for writing new feedback. SettingsFeedbackDialog picks the host
 * dialog from state.mode and hands every callback to one shared panel, which switches on the same
 * mode to choose its body and action row. The caller owns all state: draft text, loading,
 * submitting and error values arrive in SettingsFeedbackDialogUiState, and user actions leave only
 * through the callbacks. In list mode the dialog also reports which items with new progress are on
 * screen, and marks pending tips consumed once they have been shown.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackProcessStatus
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogMode
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogUiState
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Keeps no state of its own. Everything shown comes from state and items, and every action goes
 * out through a callback, so the caller must feed results back for the UI to change. For example,
 * typed text shows up only once onContentChange has updated state.draftContent. Both branches pass
 * the same arguments to FeedbackDialogPanel; only the host composable differs.
 */
@Composable
fun SettingsFeedbackDialog(
    state: SettingsFeedbackDialogUiState,
    items: List<SettingsFeedbackItemUi>,
    onDismiss: () -> Unit,
    onOpenCompose: () -> Unit,
    onBackToList: () -> Unit,
    onContentChange: (String) -> Unit,
    onSubmitClick: () -> Unit,
    onUserNameClick: (Long) -> Unit,
    onItemsSeen: (List<SettingsFeedbackItemUi>) -> Unit,
    onPendingTipConsumed: () -> Unit
) {
    // List mode hosts the panel in a TownDialog so pending tips can be shown through it. Compose
    // mode never shows tips, so a pending message waits until the mode returns to List.
    if (state.mode == SettingsFeedbackDialogMode.List) {
        // usePlatformDefaultWidth = false leaves the width to the panel's own
        // townStandardDialogWidth modifier rather than the platform default.
        TownDialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) { dialog ->
            val pendingTip = state.pendingTipMessage
            // isNullOrBlank skips both null and whitespace-only tips, so a blank pendingTipMessage
            // is never shown and onPendingTipConsumed is never called for it.
            if (!pendingTip.isNullOrBlank()) {
                // Keyed on the message text, so a new message cancels the running effect and shows
                // the new one instead. Leaving this branch also cancels it.
                LaunchedEffect(pendingTip) {
                    dialog.showTip(pendingTip)
                    // Runs only after showTip returns, so a message cancelled mid-display is not
                    // marked consumed.
                    onPendingTipConsumed()
                }
            }
            // The panel checks state.mode again. Inside this branch it always takes the List path.
            FeedbackDialogPanel(
                state = state,
                items = items,
                onDismiss = onDismiss,
                onOpenCompose = onOpenCompose,
                onBackToList = onBackToList,
                onContentChange = onContentChange,
                onSubmitClick = onSubmitClick,
                onItemsSeen = onItemsSeen,
                onUserNameClick = onUserNameClick
            )
        }
    } else {
        // A mode switch swaps the host composable, so the panel below it is composed anew. State
        // remembered inside the panel, such as the list scroll position, is not carried across the
        // switch.
        TownInputDialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            FeedbackDialogPanel(
                state = state,
                items = items,
                onDismiss = onDismiss,
                onOpenCompose = onOpenCompose,
                onBackToList = onBackToList,
                onContentChange = onContentChange,
                onSubmitClick = onSubmitClick,
                onItemsSeen = onItemsSeen,
                onUserNameClick = onUserNameClick
            )
        }
    }
}

/**
 * Shared layout for both modes: a header, then a body and action row chosen by mode. The body gets
 * weight(1f, fill = false). The Column therefore measures the unweighted header and actions first,
 * and the body takes only the height it needs, up to what is left under the height cap.
 */
@Composable
private fun FeedbackDialogPanel(
    state: SettingsFeedbackDialogUiState,
    items: List<SettingsFeedbackItemUi>,
    onDismiss: () -> Unit,
    onOpenCompose: () -> Unit,
    onBackToList: () -> Unit,
    onContentChange: (String) -> Unit,
    onSubmitClick: () -> Unit,
    onItemsSeen: (List<SettingsFeedbackItemUi>) -> Unit,
    onUserNameClick: (Long) -> Unit
) {
    // One shape is used for the Surface, the border and the gradient background, so all three
    // follow the same 28 dp corners.
    val panelShape = RoundedCornerShape(28.dp)
    // BoxWithConstraints supplies maxHeight, the height the dialog host allows. The Surface cap
    // below is derived from it.
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Caps the panel at 82% of the available height, for example 656 dp when 800 dp is
        // available. The weighted content below shrinks first, so the action row stays visible.
        Surface(
            modifier = Modifier
                .townStandardDialogWidth()
                .heightIn(max = maxHeight * 0.82f),
            shape = panelShape,
            color = FeedbackDialogPalette.DialogBg,
            shadowElevation = 12.dp
        ) {
            // The gradient runs from DialogTop down to DialogBg, the Surface colour, so the lower
            // part blends into the Surface. Padding comes after the border and background, so both
            // cover the whole panel and only the content is inset.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, FeedbackDialogPalette.DialogStroke, panelShape)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                FeedbackDialogPalette.DialogTop,
                                FeedbackDialogPalette.DialogBg
                            )
                        ),
                        shape = panelShape
                    )
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The title follows the mode, the same value that picks the body in the when
                // below.
                FeedbackDialogHeader(
                    title = if (state.mode == SettingsFeedbackDialogMode.List) "反馈记录" else "问题反馈",
                    onDismiss = onDismiss
                )

                // Each mode pairs its body with its own action row. The actions sit outside the
                // weighted body, so they are not scrolled or shrunk with it.
                when (state.mode) {
                    SettingsFeedbackDialogMode.List -> {
                        // fill = false lets a short list leave the panel shorter than the cap
                        // instead of stretching to it.
                        FeedbackListModeContent(
                            state = state,
                            items = items,
                            onUserNameClick = onUserNameClick,
                            onItemsSeen = onItemsSeen,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f, fill = false)
                        )
                        FeedbackListModeActions(
                            onDismiss = onDismiss,
                            onOpenCompose = onOpenCompose
                        )
                    }

                    SettingsFeedbackDialogMode.Compose -> {
                        // Same weighting as the list body. When the cap is reached, this body
                        // shrinks and scrolls internally, and the submit row stays in place.
                        FeedbackComposeModeContent(
                            state = state,
                            onContentChange = onContentChange,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f, fill = false)
                        )
                        FeedbackComposeModeActions(
                            state = state,
                            onBackToList = onBackToList,
                            onSubmitClick = onSubmitClick
                        )
                    }
                }
            }
        }
    }
}

/**
 * The title takes weight(1f), so a long title wraps in the space that remains and the close button
 * keeps its size at the end of the row.
 */
@Composable
private fun FeedbackDialogHeader(
    title: String,
    onDismiss: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = FeedbackDialogPalette.TitleText,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = 22.sp
        )
        DialogCloseButton(onClick = onDismiss)
    }
}

/**
 * Shows the feedback list or a status message, and reports on-screen items that have new progress
 * through onItemsSeen. The reporting effect and the LazyColumn share one listState, which is how
 * the effect learns what is visible.
 */
@Composable
private fun FeedbackListModeContent(
    state: SettingsFeedbackDialogUiState,
    items: List<SettingsFeedbackItemUi>,
    onUserNameClick: (Long) -> Unit,
    onItemsSeen: (List<SettingsFeedbackItemUi>) -> Unit,
    modifier: Modifier = Modifier
) {
    // Created before any branch, so the effect can use it. It only holds layout data while the
    // LazyColumn branch is composed.
    val listState = rememberLazyListState()
    // Restarts whenever the list instance or the loading flag changes, so the collector never
    // reads indexes from an outdated list. Nothing is reported while loading.
    LaunchedEffect(listState, items, state.isLoading) {
        // Returning ends this run of the effect. Because isLoading is a key, the effect runs again
        // when loading finishes.
        if (state.isLoading) return@LaunchedEffect

        // Reports items with new progress that are at least half visible and not cut off at the bottom.
        snapshotFlow {
            // Reading layoutInfo inside snapshotFlow makes the block run again after each layout
            // change it reads, such as a scroll that moves items. The initial value and any frame
            // with no qualifying items produce an empty list, and that empty list is still passed
            // on.
            val layoutInfo = listState.layoutInfo
            // Item offsets are compared against these two bounds, so all values below are in the
            // same pixel space.
            val viewportStart = layoutInfo.viewportStartOffset
            val viewportEnd = layoutInfo.viewportEndOffset
            // mapNotNull keeps visible order and drops every entry that produced null, including
            // out-of-range indexes after the list shrinks.
            layoutInfo.visibleItemsInfo.mapNotNull { visibleItem ->
                val item = items.getOrNull(visibleItem.index) ?: return@mapNotNull null
                // Layout info can still describe the previous list for a frame after items change.
                // The key check drops entries whose index now points at a different item, so the
                // wrong id is never reported.
                if ((visibleItem.key as? Long) != item.id) return@mapNotNull null
                val itemStart = visibleItem.offset
                // itemEnd is one past the last pixel. An item at offset 900 with size 100 ends at
                // 1000, which exactly fits a viewport ending at 1000.
                val itemEnd = visibleItem.offset + visibleItem.size
                // Pixels of the item inside the viewport. For a viewport of 0..1000 and an item at
                // offset 900 with size 300, this is 1000 - 900 = 100.
                val visiblePx = minOf(itemEnd, viewportEnd) - maxOf(itemStart, viewportStart)
                // Capping by the viewport height lets items taller than the screen qualify. For an
                // item of size 2400 in a 1000 px viewport, the threshold is 500, not 1200.
                val threshold = minOf(visibleItem.size, viewportEnd - viewportStart) / 2
                // takeIf returns the item when all three conditions hold, and null otherwise.
                // Items without hasNewProgress are never reported, however much of them is
                // visible.
                item.takeIf {
                    // The bottom edge must be on screen and at least the threshold must show. An
                    // item at offset -1500 with size 2400 ends at 900 and shows 900 px, so it
                    // counts. An item at 900 with size 300 is cut off at the bottom, so it does
                    // not.
                    it.hasNewProgress && itemEnd <= viewportEnd && visiblePx >= threshold
                }
            }
        }
            .distinctUntilChanged()
            .collect { seenItems ->
                onItemsSeen(seenItems)
            }
    }

    // The caller's modifier, which carries the weight from the panel, goes on this outer Column.
    // The inner Surface is weighted again within it.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // This explanatory line is unweighted, so it stays visible while the list panel below
        // takes the remaining height.
        Text(
            text = "已提交的问题会在这里显示处理进度、回复和奖励",
            color = FeedbackDialogPalette.SecondaryText,
            fontSize = 12.sp,
            lineHeight = 15.sp
        )
        // Keeps the list panel at least 200 dp tall even when it holds a single short card or the
        // empty message.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .heightIn(min = 200.dp),
            shape = RoundedCornerShape(20.dp),
            color = FeedbackDialogPalette.ListPanelBg
        ) {
            // While the list is empty the LazyColumn is not composed, so listState has no visible
            // items and onItemsSeen is never given an item.
            if (items.isEmpty()) {
                // fillMaxHeight together with the 200 dp minimum centres the message in the
                // panel's full height, not just the height of the text.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .heightIn(min = 200.dp)
                        .border(1.dp, FeedbackDialogPalette.ListPanelBorder, RoundedCornerShape(20.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = when {
                            // Loading takes precedence over an error message. The error text only
                            // appears when there are no items to show.
                            state.isLoading -> "正在加载反馈记录"
                            // The elvis fallback only satisfies the nullable type. This branch is
                            // reached only when errorMessage is non-blank.
                            !state.errorMessage.isNullOrBlank() -> state.errorMessage ?: ""
                            else -> "还没有反馈记录"
                        },
                        color = FeedbackDialogPalette.SecondaryText,
                        fontSize = 13.sp
                    )
                }
            } else {
                // contentPadding and the 8 dp spacing are part of the list layout, so they affect
                // the item offsets that the visibility check reads from listState.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .border(1.dp, FeedbackDialogPalette.ListPanelBorder, RoundedCornerShape(20.dp)),
                    state = listState,
                    contentPadding = PaddingValues(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Item ids must be unique because LazyColumn rejects duplicate keys. The
                    // visibility check above also relies on these keys being the ids.
                    items(items = items, key = { it.id }) { item ->
                        FeedbackHistoryCard(item = item, onUserNameClick = onUserNameClick)
                    }
                }
            }
        }
    }
}

/**
 * Both buttons take weight(1f), so they split the row evenly and are at least 48 dp tall. Close
 * wraps onDismiss in keyboardDismissAction, while the compose button passes onOpenCompose
 * unchanged.
 */
@Composable
private fun FeedbackListModeActions(
    onDismiss: () -> Unit,
    onOpenCompose: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        OutlinedButton(
            onClick = keyboardDismissAction(onDismiss),
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 48.dp),
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, FeedbackDialogPalette.SecondaryButtonBorder),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = FeedbackDialogPalette.SecondaryButtonBg,
                contentColor = FeedbackDialogPalette.SecondaryButtonText
            ),
            contentPadding = PaddingValues(vertical = 10.dp)
        ) { Text("关闭", fontSize = 14.sp, fontWeight = FontWeight.Bold) }
        Button(
            onClick = onOpenCompose,
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 48.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = FeedbackDialogPalette.PrimaryButtonBg,
                contentColor = FeedbackDialogPalette.PrimaryButtonText
            ),
            contentPadding = PaddingValues(vertical = 10.dp)
        ) { Text("去反馈", fontSize = 14.sp, fontWeight = FontWeight.Bold) }
    }
}

/**
 * A scrollable column with the draft input, an optional error line and a fixed hint. All values
 * come from state, and edits go out through onContentChange.
 */
@Composable
private fun FeedbackComposeModeContent(
    state: SettingsFeedbackDialogUiState,
    onContentChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val inputShape = RoundedCornerShape(18.dp)
    // Links the clickable box to the text field, so a tap anywhere in the 220 dp box focuses the
    // field, not only a tap on its text.
    val focusRequester = remember { FocusRequester() }
    // Remembered once, and used with indication = null, so tapping the box gives no visual
    // feedback.
    val inputInteractionSource = remember { MutableInteractionSource() }
    val contentScrollState = rememberScrollState()

    // Scrolls the whole compose area once the panel height cap is reached, including the input
    // box, error text and hint.
    Column(
        modifier = modifier.verticalScroll(contentScrollState),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = inputShape,
            color = FeedbackDialogPalette.InputBg
        ) {
            // The border colour uses the same blank check on draftContentError as the error line
            // below, so the red border and the message appear together.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 220.dp)
                    .border(
                        width = 1.dp,
                        color = if (state.draftContentError.isNullOrBlank()) FeedbackDialogPalette.InputBorder else FeedbackDialogPalette.ErrorBorder,
                        shape = inputShape
                    )
                    .clickable(
                        interactionSource = inputInteractionSource,
                        indication = null
                    ) { focusRequester.requestFocus() }
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The placeholder sits under the text field in the same box. A whitespace-only
                // draft still counts as blank, so the placeholder shows behind the spaces.
                if (state.draftContent.isBlank()) {
                    Text(
                        text = "请描述你遇到的问题或建议内容",
                        color = FeedbackDialogPalette.Placeholder,
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )
                }
                // BasicTextField edits draftContentField.state, which the helper builds from
                // state.draftContent and onContentChange.
                val draftContentField = rememberDraftTextField(
                    text = state.draftContent,
                    onTextChange = onContentChange
                )
                // Declared after the placeholder, so it is drawn on top in the same Box.
                // fillMaxSize makes it cover the whole padded box.
                BasicTextField(
                    state = draftContentField.state,
                    modifier = Modifier
                        .fillMaxSize()
                        .focusRequester(focusRequester)
                        .dismissKeyboardOnDispose(),
                    textStyle = TextStyle(
                        color = FeedbackDialogPalette.BodyText,
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    keyboardOptions = rememberTownKeyboardOptions(),
                    onKeyboardAction = rememberTownKeyboardAction(),
                    cursorBrush = SolidColor(FeedbackDialogPalette.BodyText)
                )
            }
        }
        // Null and blank errors produce no line at all, so the hint moves up by one row when there
        // is no error.
        state.draftContentError?.takeIf { it.isNotBlank() }?.let { message ->
            Text(
                text = message,
                color = FeedbackDialogPalette.ErrorText,
                fontSize = 11.sp,
                lineHeight = 14.sp
            )
        }
        // Always shown, below the input and any error, and scrolls together with them.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = FeedbackDialogPalette.HintBg
        ) {
            Text(
                text = "反馈提交后可在反馈记录里查看处理进度、开发者回复和发放状态",
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                color = FeedbackDialogPalette.SecondaryText,
                fontSize = 11.5.sp,
                lineHeight = 15.sp
            )
        }
    }
}

/**
 * Back is always enabled. Submit depends on state, and both wrap their callbacks in
 * keyboardDismissAction.
 */
@Composable
private fun FeedbackComposeModeActions(
    state: SettingsFeedbackDialogUiState,
    onBackToList: () -> Unit,
    onSubmitClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        OutlinedButton(
            onClick = keyboardDismissAction(onBackToList),
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 48.dp),
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, FeedbackDialogPalette.SecondaryButtonBorder),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = FeedbackDialogPalette.SecondaryButtonBg,
                contentColor = FeedbackDialogPalette.SecondaryButtonText
            ),
            contentPadding = PaddingValues(vertical = 10.dp)
        ) { Text("返回", fontSize = 14.sp, fontWeight = FontWeight.Bold) }
        // Submit is disabled while a submission runs or when the draft is blank. A draft of only
        // spaces counts as blank, so it cannot be sent, matching the rule that shows the
        // placeholder.
        Button(
            onClick = keyboardDismissAction(onSubmitClick),
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 48.dp),
            enabled = !state.isSubmitting && state.draftContent.isNotBlank(),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = FeedbackDialogPalette.PrimaryButtonBg,
                contentColor = FeedbackDialogPalette.PrimaryButtonText,
                disabledContainerColor = FeedbackDialogPalette.PrimaryButtonBg.copy(alpha = 0.45f),
                disabledContentColor = FeedbackDialogPalette.PrimaryButtonText.copy(alpha = 0.55f)
            ),
            contentPadding = PaddingValues(vertical = 10.dp)
        ) {
            // The label switches to the in-progress text while isSubmitting is true. The button is
            // also disabled then, so repeated taps do nothing.
            Text(
                text = if (state.isSubmitting) "提交中..." else "提交",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Has internal visibility, so other files in the module can reuse it. It renders one feedback
 * entry: name and time, status with a new-progress mark, reward, expandable content and an
 * optional developer reply.
 */
@Composable
internal fun FeedbackHistoryCard(
    item: SettingsFeedbackItemUi,
    onUserNameClick: (Long) -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = FeedbackDialogPalette.RowBg
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, FeedbackDialogPalette.RowBorder, RoundedCornerShape(16.dp))
                .padding(horizontal = 10.dp, vertical = 9.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The name takes weight(1f) and is cut to one line with an ellipsis, so the submission
            // time keeps its full width on the right.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A tap passes item.userId, not the feedback item.id, to onUserNameClick.
                // indication = null means the tap gives no ripple.
                Text(
                    text = item.userName,
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onUserNameClick(item.userId) },
                    color = FeedbackDialogPalette.ClickableNameText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = item.submittedAt,
                    color = FeedbackDialogPalette.SecondaryText,
                    fontSize = 11.sp,
                    lineHeight = 12.sp
                )
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The status label and colours come only from item.status, through the exhaustive
                // mapping in FeedbackStatusTag.
                FeedbackStatusTag(status = item.status)
                // Marks the same items that the list visibility check reports through onItemsSeen.
                if (item.hasNewProgress) {
                    Text(
                        text = "有新进展",
                        color = Color(0xFFB45A31),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // rewardText appears after a fixed label. Only rewardStatus affects its colour and
            // weight.
            Text(
                text = "奖励：${item.rewardText}",
                color = when (item.rewardStatus) {
                    // Values 1 and 2 get their own colours, and 2 is also drawn semi-bold. Any
                    // other value falls back to the secondary text colour.
                    1 -> Color(0xFFAA6C22)
                    2 -> Color(0xFF3E7C4C)
                    else -> FeedbackDialogPalette.SecondaryText
                },
                fontSize = 12.sp,
                fontWeight = if (item.rewardStatus == 2) FontWeight.SemiBold else FontWeight.Normal,
                lineHeight = 17.sp
            )

            // Long content collapses to four lines with a toggle, handled by
            // FeedbackExpandableText.
            FeedbackExpandableText(
                text = item.content,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )

            // Null or blank replies produce no reply block at all.
            item.developerReply?.takeIf { it.isNotBlank() }?.let { reply ->
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = FeedbackDialogPalette.ReplyBg
                ) {
                    // The reply block has its own border and padding inside a Surface with the
                    // same 14 dp corners as the border.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, FeedbackDialogPalette.ReplyBorder, RoundedCornerShape(14.dp))
                            .padding(horizontal = 10.dp, vertical = 9.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The new-reply suffix is shown only when a non-blank reply exists, since
                        // the whole block is skipped otherwise.
                        Text(
                            text = if (item.hasNewReply) "开发者回复 · 新回复" else "开发者回复",
                            color = FeedbackDialogPalette.ReplyLabelText,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The reply gets its own expand state, separate from the content's,
                        // because each FeedbackExpandableText call remembers its own values.
                        FeedbackExpandableText(
                            text = reply,
                            fontSize = 12.sp,
                            lineHeight = 17.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows text capped at previewLineLimit lines and offers a toggle only when the cap actually cuts
 * the text. Overflow is learned from the text layout, so on the first frame the toggle is hidden.
 * It appears after layout sets hasOverflow, which triggers another composition.
 */
@Composable
private fun FeedbackExpandableText(
    text: String,
    fontSize: TextUnit,
    lineHeight: TextUnit
) {
    // Collapsed cap in lines. The same value drives both maxLines and the overflow measurement.
    val previewLineLimit = 4
    // Keyed on the text, so a card whose text changes starts collapsed and its overflow is
    // measured again.
    var expanded by remember(text) { mutableStateOf(false) }
    var hasOverflow by remember(text) { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = text,
            color = FeedbackDialogPalette.BodyText,
            fontSize = fontSize,
            lineHeight = lineHeight,
            maxLines = if (expanded) Int.MAX_VALUE else previewLineLimit,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { result ->
                if (!expanded) {
                    // Only the collapsed layout decides overflow. A 6-line text at the 4-line cap
                    // sets it to true and gets a toggle. A 3-line text leaves it false, and no
                    // toggle appears.
                    hasOverflow = result.hasVisualOverflow
                }
            }
        )
        // Expanded also keeps the toggle visible, because hasOverflow is not re-measured while
        // expanded.
        if (hasOverflow || expanded) {
            // A tap flips expanded. Collapsing lays the text out again at four lines, which sets
            // hasOverflow again through onTextLayout.
            Text(
                text = if (expanded) "收起" else "展开全文",
                modifier = Modifier
                    .clickable { expanded = !expanded }
                    .padding(vertical = 2.dp),
                color = FeedbackDialogPalette.ClickableNameText,
                fontSize = 11.sp
            )
        }
    }
}

/**
 * Maps each process status to a label and a background and text colour pair, then draws them as a
 * small rounded tag.
 */
@Composable
private fun FeedbackStatusTag(status: SettingsFeedbackProcessStatus) {
    // The when is exhaustive over the enum, so adding a status will not compile until it gets a
    // label and colours here.
    val (text, bg, fg) = when (status) {
        SettingsFeedbackProcessStatus.Pending -> Triple("待处理", Color(0xFFEDF0F3), Color(0xFF5E6B75))
        SettingsFeedbackProcessStatus.Processing -> Triple("处理中", Color(0xFFDFEDF8), Color(0xFF336C9A))
        SettingsFeedbackProcessStatus.Resolved -> Triple("已处理", Color(0xFFE7F1E4), Color(0xFF5F7A49))
        SettingsFeedbackProcessStatus.Rejected -> Triple("未采纳", Color(0xFFF1ECE4), Color(0xFF847260))
    }
    // clip comes before background, so the fill takes the rounded corners. Padding comes after
    // both, so the coloured area surrounds the label.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        // Text colour comes from the same Triple as the background, so each status keeps its
        // paired colours.
        Text(
            text = text,
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp
        )
    }
}
