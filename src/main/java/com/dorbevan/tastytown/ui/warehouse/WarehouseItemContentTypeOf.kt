/*
 * Maps a list index to the content type of the item at that index; an index outside items throws.
 */
package com.dorbevan.tastytown.ui.warehouse

/** 取列表项内容类型。 */
class WarehouseItemContentTypeOf<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
