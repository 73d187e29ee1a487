/*
 * Returns the key of the item at an index by applying the supplied key function.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

private class ItemKeyOfSecond(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
