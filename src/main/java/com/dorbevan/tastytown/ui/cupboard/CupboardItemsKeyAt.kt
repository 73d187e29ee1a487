/*
 * Maps a list index to its key by applying key to items[index].
 */
package com.dorbevan.tastytown.ui.cupboard

class CupboardItemsKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
