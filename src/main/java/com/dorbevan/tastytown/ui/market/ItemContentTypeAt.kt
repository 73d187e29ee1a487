/*
 * Resolves an index to its item, then returns contentType applied to it.
 */
package com.dorbevan.tastytown.ui.market

class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
