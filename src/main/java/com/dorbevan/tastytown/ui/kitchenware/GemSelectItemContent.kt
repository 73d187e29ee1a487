/*
 * Supplies the content for one lazy-list row. Given an item scope and an index, it looks up that
 * gem in items and draws it with SelectableGemRow, the shared palette and the selection callback.
 */
package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.kitchenware.shared.KitchenwareDetailPalette
import com.dorbevan.tastytown.ui.kitchenware.state.SelectableGemUi

internal class GemSelectItemContent(
    private val items: List<SelectableGemUi>,
    private val palette: KitchenwareDetailPalette,
    private val onSelectGem: (SelectableGemUi) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws if the index is outside the list, so the item count given to the
        // lazy list must match items.
        SelectableGemRow(
            gem = items[index],
            palette = palette,
            onSelect = onSelectGem,
        )
    }
}
