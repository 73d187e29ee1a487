/*
 * Returns the content type of the item at an index, using the supplied contentType function.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

private class ItemContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
