/*
 * Looks up items by index and returns contentType applied to that item.
 */
package com.dorbevan.tastytown.ui.friend

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // A non-Number index throws ClassCastException; a fractional index such as 2.7 truncates
        // to 2.
        return contentType(items[(index as Number).toInt()])
    }
}
