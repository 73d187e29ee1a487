/*
 * Renders the lazy-list row at a given index as a swap-capable cupboard item row. It wires in a
 * detail action and a friend-swap action, each built from the shared actions and that item.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem

/**
 * Holds the list and the actions, so a single instance can serve every index of a lazy list.
 */
internal class CupboardPickerItemContent(
    private val items: List<CupboardItem>,
    private val actions: CupboardPickActions
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Both row callbacks are kept across recompositions until actions or item change.
        CupboardItemRowSwap(
            item,
            remember(actions, item) { CupboardPickItemDetailAction(actions, item) },
            remember(actions, item) { OpenFriendSwapDialogAction(actions, item) }
        )
    }
}
