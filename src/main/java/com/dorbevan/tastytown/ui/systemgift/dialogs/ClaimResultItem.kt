/*
 * Renders the claim result at an index of a mixed item list inside a GiftPanel, using
 * ClaimResultPanel.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftClaimResultUi

private class ClaimResultItem(
    private val items: List<Any?>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The entry at index must be a SystemGiftClaimResultUi, or the cast throws
        // ClassCastException.
        val ui = items[index] as SystemGiftClaimResultUi
        GiftPanel {
            ClaimResultPanel(ui)
        }
    }
}
