package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi

internal class ItemContentTypeLambda(
    private val items: List<MedalCatalogItemUi>,
) : (Int) -> Any? {
    // Items share no content type; the item is still looked up.
    override fun invoke(index: Int): Any? {
        // Throws on an out-of-range index, just like the key lookup does.
        items[index]
        return null
    }
}
