/*
 * Maps a list index to that item's content type via the supplied lambda.
 */
package com.dorbevan.tastytown.ui.warehouse

private class ContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
