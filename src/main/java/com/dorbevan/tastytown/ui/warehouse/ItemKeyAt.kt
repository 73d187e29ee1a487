/*
 * Maps a list index to the key the lambda computes for that item.
 */
package com.dorbevan.tastytown.ui.warehouse

private class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
