/*
 * Maps a list index to the key of that item, using the supplied function.
 */
package com.dorbevan.tastytown.ui.home

internal class TodayMenuItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any = key(items[index])
}
