/*
 * Maps a list index to the key computed for the item there.
 */
package com.dorbevan.tastytown.ui.tasks

class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
