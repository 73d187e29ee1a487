/*
 * Returns the content type of the item at an index by applying the supplied contentType function.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

private class ItemContentTypeOfSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
