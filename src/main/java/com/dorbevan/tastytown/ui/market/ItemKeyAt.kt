/*
 * Resolves an index to its item, then returns key applied to it.
 */
package com.dorbevan.tastytown.ui.market

class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
