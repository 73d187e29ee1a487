/*
 * Turns a list index into a content type by passing the item at that index to contentType.
 */
package com.dorbevan.tastytown.ui.cupboard

class ItemsContentTypeSelector(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}
