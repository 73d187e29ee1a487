/*
 * Maps a numeric list index to the content type of the item at that position.
 */
package com.dorbevan.tastytown.ui.home

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = contentType(items[(index as Number).toInt()])
}
