/*
 * Turns a per-item content-type function into an index-based one by reading items[index] first; an
 * out-of-range index throws.
 */
package com.dorbevan.tastytown.ui.title

/** 按下标取出条目后计算其内容类型。 */
internal class ItemContentTypeWrapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
