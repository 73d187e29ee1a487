package com.dorbevan.tastytown.ui.active

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.active.state.ActiveRewardDetailItemUi

// Renders the reward row at a lazy-list index; an item counts as obtained only while a random claim result is shown.
internal class RewardPreviewItemsItemContent(
    private val items: List<ActiveRewardDetailItemUi>,
    private val showingRandomClaimResult: Boolean,
    private val obtainedGoodsCodes: Set<String>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must fall within items, so the list passed here must be the one whose size was
        // given to the lazy list.
        val item = items[index]
        // Matching is by goodsCode, so rows sharing a code are marked obtained together.
        RewardPreviewDialogItemRow(
            item,
            showingRandomClaimResult && obtainedGoodsCodes.contains(item.goodsCode)
        )
    }
}
