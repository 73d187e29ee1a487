/*
 * Renders one feed row of a lazy list by index, handing the stored opponent and record click
 * callbacks to FeedRow for every row.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi

// FeedMoreContent 中 items 的条目内容：按下标取出 feed 并渲染为 FeedRow。
internal class BattleLobbyFeedMoreItem(
    private val items: List<BattleLobbyFeedItemUi>,
    private val onOpponentClick: (String) -> Unit,
    private val onRecordClick: (BattleLobbyFeedItemUi) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Both callbacks pass through unchanged, and an index outside items throws before FeedRow
        // runs.
        FeedRow(
            items[index],
            onOpponentClick,
            onRecordClick,
        )
    }
}
