/*
 * Index-based key lookup that reads items[index] and applies key to it; an out-of-range index
 * throws.
 */
package com.dorbevan.tastytown.ui.title

/** 按下标取出条目后计算其 key。 */
internal class ItemKeyWrapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
