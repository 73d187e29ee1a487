/*
 * Shows the user's blacklist in a dialog, loads it page by page, and lets the user open or unblock
 * each entry. SettingsBlacklistDialog draws everything from one SettingsBlacklistDialogUiState and
 * reports every action through callbacks, so the caller owns paging, removal and confirmation
 * state and feeds the results back in. A scroll watcher asks for the next page through onLoadMore
 * when the list nears its bottom. A pending tip is shown once and then reported as consumed, and a
 * confirmation dialog appears while a target is set. BlacklistedUserRow draws one entry and
 * disables its unblock button while that user's removal is in progress.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth
import com.dorbevan.tastytown.ui.friend.dialogs.UnblockConfirmDialog
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi
import com.dorbevan.tastytown.ui.settings.state.SettingsBlacklistDialogUiState
import com.dorbevan.tastytown.ui.theme.TtPalette
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

/**
 * Holds no list data of its own, only scroll state. `onUnblacklistClick` passes a user id, but
 * `onUnblacklistConfirm` takes none. So the caller must record the chosen user in
 * `unblockConfirmTarget` and act on that stored target when the confirmation arrives.
 */
@Composable
fun SettingsBlacklistDialog(
    state: SettingsBlacklistDialogUiState,
    onDismiss: () -> Unit,
    onLoadMore: () -> Unit,
    onUserClick: (Long) -> Unit,
    onUnblacklistClick: (Long) -> Unit,
    onUnblacklistConfirm: () -> Unit,
    onUnblacklistConfirmDismiss: () -> Unit,
    onPendingTipConsumed: () -> Unit,
) {
    // One shape is shared by the Surface, the border and the gradient background, so the three
    // outlines line up exactly.
    val dialogShape = RoundedCornerShape(28.dp)
    // The same value sets the panel's minimum height, the fixed height of the empty-state box and
    // the list's minimum height, so all three stay in step when it is changed.
    val listPanelMinHeight = 188.dp
    // Created outside the `when` below, so the scroll position survives if the list branch leaves
    // and re-enters composition. While the list is not composed, its layout reports zero items,
    // and the bottom check below yields false.
    val listState = rememberLazyListState()
    // Keyed on the list size and the loading flags so the collector restarts with a fresh `state`
    // whenever they change. The restart re-emits the current bottom check, so if every row still
    // fits on screen after a page arrives, the next page is requested too. Without it,
    // `distinctUntilChanged` would hold back the repeated `true`.
    LaunchedEffect(listState, state.items.size, state.hasMore, state.isLoading, state.isLoadingMore, state.errorMessage) {
        // snapshotFlow re-runs this block whenever the layout info it reads changes, such as on
        // scrolling or a new page, and emits the resulting Boolean.
        snapshotFlow {
            val layout = listState.layoutInfo
            // Falls back to -1 when no item is visible yet.
            val lastVisible = layout.visibleItemsInfo.lastOrNull()?.index ?: -1
            val total = layout.totalItemsCount
            // The total counts the footer item, so 10 users give 11 items and a load fires once
            // index 8 or later is visible. The `total > 0` guard matters because before the first
            // layout the last index is -1 and the total is 0, and -1 >= -3 would count as the
            // bottom.
            total > 0 && lastVisible >= total - 3
        }
            .distinctUntilChanged()
            // After a failed page the restart's first check is skipped, so the page is not asked
            // for again at once; scrolling back to the bottom retries it.
            .drop(if (state.errorMessage != null) 1 else 0)
            .collect { hitBottom ->
                if (
                    hitBottom &&
                    state.hasMore &&
                    !state.isLoading &&
                    !state.isLoadingMore
                ) {
                    // Both loading flags are checked so a page is never requested while another
                    // request is in flight. This effect never requests a page while `state.items`
                    // is empty, because the list is not composed then.
                    onLoadMore()
                }
            }
    }

    // The content lambda receives a dialog handle that is used here for `showTip`. The platform
    // default width is turned off so that `townStandardDialogWidth` alone decides the width.
    TownDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) { dialog ->
        state.pendingTipMessage
            ?.takeIf { it.isNotBlank() }
            ?.let { pendingTipMessage ->
                LaunchedEffect(pendingTipMessage) {
                    // Keyed on the message text, so each new message is shown once. Null or blank
                    // messages show nothing and never trigger `onPendingTipConsumed`.
                    dialog.showTip(pendingTipMessage)
                    // Runs only after `showTip` returns, so the caller clears the message after
                    // it has been shown.
                    onPendingTipConsumed()
                }
            }

        // The Surface supplies the base colour, the clipping shape and the shadow. The Column
        // inside draws the border and gradient over it.
        Surface(
            modifier = Modifier.townStandardDialogWidth(),
            shape = dialogShape,
            color = BlacklistDialogPalette.DialogBg,
            shadowElevation = 12.dp,
        ) {
            // The gradient ends on the same colour as the Surface, so the bottom of the dialog
            // shows no seam against its background.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, BlacklistDialogPalette.DialogStroke, dialogShape)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                BlacklistDialogPalette.DialogTop,
                                BlacklistDialogPalette.DialogBg,
                            ),
                        ),
                        shape = dialogShape,
                    )
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The title takes all spare width through weight(1f), which keeps the close button
                // pinned to the end of the row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // `totalCount` comes from state rather than `items.size`, so the title can
                    // exceed the number of rows loaded so far.
                    Text(
                        text = "黑名单 · ${state.totalCount}人",
                        color = BlacklistDialogPalette.TitleText,
                        fontSize = 18.sp,
                        lineHeight = 22.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.weight(1f),
                    )
                    // The close button, the bottom button and a platform dismiss request all call
                    // the same `onDismiss`.
                    DialogCloseButton(
                        onClick = onDismiss,
                    )
                }

                Text(
                    text = "已加入黑名单的玩家将不再主动互动",
                    color = BlacklistDialogPalette.SecondaryText,
                    fontSize = 12.sp,
                    lineHeight = 15.sp,
                )

                // Guarantees at least the list panel's minimum height, whichever branch below is
                // showing.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = listPanelMinHeight),
                    shape = RoundedCornerShape(20.dp),
                    color = BlacklistDialogPalette.ListPanelBg,
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, BlacklistDialogPalette.ListPanelBorder, RoundedCornerShape(20.dp))
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The branch depends only on whether `items` is empty. The loading and
                        // error flags only choose which text appears.
                        when {
                            state.items.isEmpty() -> {
                                // Fixed to the panel's minimum height so the empty, loading and
                                // error states keep the same panel size as a short list.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(listPanelMinHeight),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = when {
                                            // Loading text takes precedence over a stale error
                                            // while the list is empty.
                                            state.isLoading -> "黑名单加载中..."
                                            // For example, with isLoading false and an error set,
                                            // the error text is shown. With both unset, the
                                            // empty-list message is shown.
                                            state.errorMessage != null -> state.errorMessage
                                            else -> "黑名单里还没有人"
                                        },
                                        color = BlacklistDialogPalette.EmptyText,
                                        fontSize = 13.sp,
                                        lineHeight = 16.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                }
                            }

                            else -> {
                                // Grows with its rows from 188 dp up to 288 dp and scrolls beyond
                                // that. Until the rows overflow that height, the last item is
                                // always visible, so the bottom check keeps requesting pages while
                                // more remain.
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .heightIn(min = listPanelMinHeight, max = 288.dp),
                                    state = listState,
                                    contentPadding = PaddingValues(vertical = 2.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    // Rows are keyed by userId, so a row keeps its identity and
                                    // state when another row is removed or a page is appended.
                                    // LazyColumn requires these keys to be unique across `items`.
                                    items(
                                        items = state.items,
                                        key = { it.userId },
                                    ) { item ->
                                        BlacklistedUserRow(
                                            item = item,
                                            isRemoving = item.userId in state.removingUserIds,
                                            onUserClick = { onUserClick(item.userId) },
                                            onUnblacklistClick = { onUnblacklistClick(item.userId) },
                                        )
                                    }
                                    // The footer is always present, even with blank text, so the
                                    // item count is always the number of users plus one. The
                                    // threshold above relies on that.
                                    item(key = "blacklist-footer") {
                                        // Picks one footer line in priority order: loading more,
                                        // then the error, then the end-of-list marker, otherwise
                                        // blank.
                                        val footerText = when {
                                            state.isLoadingMore -> "继续加载中..."
                                            // An error replaces "已到底" when both apply. The
                                            // loading-more text wins over both.
                                            state.errorMessage != null -> state.errorMessage
                                            // Shown only when no more pages remain and nothing is
                                            // loading or failing.
                                            !state.hasMore -> "已到底"
                                            else -> ""
                                        }
                                        // A blank footer composes no content but is still an item,
                                        // so the item count stays at users plus one.
                                        if (footerText.isNotBlank()) {
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(vertical = 4.dp),
                                                contentAlignment = Alignment.Center,
                                            ) {
                                                // Uses the same colour as the empty-state text, so
                                                // status messages look the same inside and outside
                                                // the list.
                                                Text(
                                                    text = footerText,
                                                    color = BlacklistDialogPalette.EmptyText,
                                                    fontSize = 11.5.sp,
                                                    lineHeight = 14.sp,
                                                    fontWeight = FontWeight.SemiBold,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A second way to close the dialog. It calls the same `onDismiss` as the close
                // button.
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = BlacklistDialogPalette.SecondaryButtonBg,
                        contentColor = BlacklistDialogPalette.SecondaryButtonText,
                    ),
                    border = BorderStroke(1.dp, BlacklistDialogPalette.SecondaryButtonBorder),
                    contentPadding = PaddingValues(vertical = 13.dp),
                ) {
                    Text(
                        text = "返回",
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }

    // Composed outside `TownDialog` and driven only by `unblockConfirmTarget`, so it appears
    // whenever a target is set, whatever the list shows.
    state.unblockConfirmTarget?.let { target ->
        UnblockConfirmDialog(
            ownerName = target.name,
            onDismiss = onUnblacklistConfirmDismiss,
            onConfirm = onUnblacklistConfirm,
        )
    }
}

/**
 * Draws one blacklisted user. It holds no state and leaves both the click handling and the removal
 * progress to its caller.
 */
@Composable
internal fun BlacklistedUserRow(
    item: BlacklistedUserUi,
    isRemoving: Boolean,
    onUserClick: () -> Unit,
    onUnblacklistClick: () -> Unit,
) {
    // Shared by the row's Surface and its border, so the outline follows the clipped corners.
    val rowShape = RoundedCornerShape(16.dp)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = rowShape,
        color = BlacklistDialogPalette.RowBg,
    ) {
        // The row's padding sits inside the border, so the avatar and the button keep clear of the
        // outline.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, BlacklistDialogPalette.RowBorder, rowShape)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only the avatar and name area opens the user. The unblock button sits outside this
            // row, so tapping it never also triggers `onUserClick`.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = onUserClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The avatar and frame URLs are passed through unchanged, and TownAvatar decides
                // how to show them.
                TownAvatar(
                    avatarUrl = item.avatarUrl,
                    avatarFrameUrl = item.avatarFrameUrl,
                    size = 44.dp,
                )

                Spacer(modifier = Modifier.width(2.dp))

                // weight(1f) gives the name column the space left after the avatar. Long text is
                // then cut with an ellipsis instead of pushing the button off the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = item.name,
                        color = TtPalette.brown,
                        fontSize = 14.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // A blank restaurant name is replaced by fixed placeholder text, so the second
                    // line is never empty.
                    Text(
                        text = item.restaurantName.ifBlank { "餐厅暂未开张" },
                        color = BlacklistDialogPalette.SecondaryText,
                        fontSize = 11.5.sp,
                        lineHeight = 13.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }

            Spacer(modifier = Modifier.width(8.dp))

            // Disabled while this user's id is in `removingUserIds`, so repeated taps cannot start
            // a second removal for the same user while one is pending.
            OutlinedButton(
                onClick = onUnblacklistClick,
                enabled = !isRemoving,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = BlacklistDialogPalette.UnblockButtonBg,
                    contentColor = BlacklistDialogPalette.UnblockButtonText,
                ),
                border = BorderStroke(1.dp, BlacklistDialogPalette.UnblockButtonBorder),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
            ) {
                // The label switches with `isRemoving`, so the disabled state also shows as text,
                // not only as the button's disabled styling.
                Text(
                    text = if (isRemoving) "解除中" else "解除拉黑",
                    fontSize = 11.5.sp,
                    lineHeight = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
        }
    }
}
