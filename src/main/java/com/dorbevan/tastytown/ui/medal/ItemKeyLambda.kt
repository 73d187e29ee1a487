/*
 * Turns an (index, item) key function into an index-only one by looking each index up in items
 * first.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi

internal class ItemKeyLambda(
    private val key: (Int, MedalCatalogItemUi) -> Any,
    private val items: List<MedalCatalogItemUi>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
