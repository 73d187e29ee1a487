/*
 * Maps a list index to a content type by applying contentType to the gem at that index.
 */
package com.dorbevan.tastytown.ui.kitchenware

import com.dorbevan.tastytown.ui.kitchenware.state.SelectableGemUi

internal class GemSelectItemContentType(
    private val contentType: (SelectableGemUi) -> Any?,
    private val items: List<SelectableGemUi>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
