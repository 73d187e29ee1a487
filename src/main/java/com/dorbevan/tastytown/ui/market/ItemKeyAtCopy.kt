/*
 * Looks up the item at an index and returns its key; out-of-range indexes throw.
 */
package com.dorbevan.tastytown.ui.market

class ItemKeyAtCopy<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
