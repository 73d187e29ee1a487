package com.dorbevan.tastytown.ui.specialty.dialogs

/** 列表 key：取第 [index] 项交给 [key] 计算。 */
private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
