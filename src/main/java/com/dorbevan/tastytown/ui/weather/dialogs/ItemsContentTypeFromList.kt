/*
 * Turns a per-item content-type function into a per-index one.
 */
package com.dorbevan.tastytown.ui.weather.dialogs

class ItemsContentTypeFromList(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    /**
     * The argument must be a Number that is a valid index into items.
     */
    override fun invoke(indexOrJunk: Any?): Any? = contentType(items[(indexOrJunk as Number).toInt()])
}
