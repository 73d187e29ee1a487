/*
 * Turns a per-item content-type function into a per-index one that reads items[index], so an
 * out-of-range index throws.
 */
package com.dorbevan.tastytown.ui.temple.battle

private class ElderHallEntryContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
