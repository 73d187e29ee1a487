/*
 * Bridges a lazy list to CupboardItemRow. An instance holds the whole untyped list and the shared
 * CupboardActions, and invoking it with an index renders only that entry.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.runtime.remember

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem

/**
 * Renders one cupboard row by index. Its four per-item callbacks are remembered and rebuilt only
 * when actions or the item change.
 */
internal class CupboardItemsContent(
    private val items: List<*>,
    private val actions: CupboardActions
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast is unchecked. An entry that is not a CupboardItem throws ClassCastException,
        // and an index outside the list throws before any row is drawn.
        val item: CupboardItem = this.items[index] as CupboardItem
        // The four actions are passed by position, so they must stay in this order: detail, lock
        // toggle, compose confirm, decompose confirm.
        CupboardItemRow(
            item,
            remember(actions, item) { CupboardItemDetailAction(actions = actions, item = item) },
            remember(actions, item) { ToggleCupboardLockAction(actions = actions, item = item) },
            remember(actions, item) { OpenComposeConfirmAction(actions = actions, item = item) },
            remember(actions, item) { OpenDecomposeConfirmAction(actions = actions, item = item) },
        )
    }
}
