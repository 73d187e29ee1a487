/*
 * Adapts a key function that takes both index and item into an index-only lookup.
 */
package com.dorbevan.tastytown.ui.cupboard

private class CupboardPickerIndexedKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
