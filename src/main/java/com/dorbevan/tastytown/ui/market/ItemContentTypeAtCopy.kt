/*
 * Looks up the item at an index and returns contentType of it; out-of-range indexes throw.
 */
package com.dorbevan.tastytown.ui.market

class ItemContentTypeAtCopy<T>(
    private val contentType: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
