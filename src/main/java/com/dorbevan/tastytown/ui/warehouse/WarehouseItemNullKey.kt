/*
 * Ignores its argument and returns null for every input.
 */
package com.dorbevan.tastytown.ui.warehouse

/** 列表项默认内容类型：恒为 null。 */
object WarehouseItemNullKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
