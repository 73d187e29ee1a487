/*
 * Maps a list index to the key of the item at that index; an index outside items throws.
 */
package com.dorbevan.tastytown.ui.warehouse

/** 取列表项稳定 key。 */
class WarehouseItemKeyOf<T : Any>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
