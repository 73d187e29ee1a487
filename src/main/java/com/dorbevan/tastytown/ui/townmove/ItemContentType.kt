/*
 * Maps a list position to the content type of the item stored there.
 */
package com.dorbevan.tastytown.ui.townmove

private class ItemContentType<T: Any>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
