/*
 * Renders one lazy-list row for the blacklisted user at index, marking it as being removed when
 * its id is in the state's removingUserIds and binding both callbacks to that entry.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi
import com.dorbevan.tastytown.ui.settings.state.SettingsBlacklistDialogUiState

@Composable
internal fun LazyItemScope.BlacklistItemContent(
    items: List<BlacklistedUserUi>,
    index: Int,
    state: SettingsBlacklistDialogUiState,
    onUserClick: (Long) -> Unit,
    onUnblacklistClick: (Long) -> Unit
) {
    // Index must lie within items, or this throws IndexOutOfBoundsException.
    val item = items[index]
    BlacklistedUserRow(
        item = item,
        isRemoving = item.userId in state.removingUserIds,
        onUserClick = remember(onUserClick, item) {
            BlacklistUserClickAction(onUserClick, item)
        },
        onUnblacklistClick = remember(onUnblacklistClick, item) {
            BlacklistUnblacklistClickAction(onUnblacklistClick, item)
        }
    )
}
