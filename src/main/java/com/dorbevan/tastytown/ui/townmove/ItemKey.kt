/*
 * Maps a list position to the key of the item stored there.
 */
package com.dorbevan.tastytown.ui.townmove

private class ItemKey<T: Any>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
