/*
 * Renders the gift at an index of a mixed item list inside a GiftPanel, handing the shared UI
 * state and claim callback on to GiftDetailPanel.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftItemUi
import com.dorbevan.tastytown.ui.systemgift.state.SystemGiftUiState

private class GiftDetailItem(
    private val items: List<Any?>,
    private val state: SystemGiftUiState,
    private val onClaim: (configId: Long) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The entry at index must be a SystemGiftItemUi, or the cast throws ClassCastException.
        val ui = items[index] as SystemGiftItemUi
        GiftPanel {
            GiftDetailPanel(ui, state, onClaim)
        }
    }
}
