package com.dorbevan.tastytown.ui.active

import com.dorbevan.tastytown.ui.active.state.ActiveRewardDetailItemUi

// Maps a lazy-list index to the content type of the item at that index.
internal class RewardPreviewItemsContentType(
    private val contentType: (ActiveRewardDetailItemUi) -> Any?,
    private val items: List<ActiveRewardDetailItemUi>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items, so items must match the lazy
     * list's count.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
