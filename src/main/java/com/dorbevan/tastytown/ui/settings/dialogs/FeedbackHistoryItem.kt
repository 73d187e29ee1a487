/*
 * Lazy-list item content that draws the feedback entry at the given index as a history card and
 * passes on the name-click callback.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi

@Composable
internal fun LazyItemScope.FeedbackHistoryItem(
    items: List<SettingsFeedbackItemUi>,
    index: Int,
    onUserNameClick: (Long) -> Unit
) {
    // items[index] throws if the index is out of range.
    FeedbackHistoryCard(
        item = items[index],
        onUserNameClick = onUserNameClick
    )
}
