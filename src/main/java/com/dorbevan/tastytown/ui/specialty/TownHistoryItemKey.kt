/*
 * Maps each index to the key of the item at that position.
 */
package com.dorbevan.tastytown.ui.specialty

internal class TownHistoryItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
