/*
 * Maps a list index to an item key by applying key to the gem at that position in items.
 */
package com.dorbevan.tastytown.ui.kitchenware

import com.dorbevan.tastytown.ui.kitchenware.state.SelectableGemUi

internal class GemSelectItemKey(
    private val key: (SelectableGemUi) -> Any,
    private val items: List<SelectableGemUi>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
