/*
 * Maps a numeric list index to the key function's result for the item there.
 */
package com.dorbevan.tastytown.ui.home

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = key(items[(index as Number).toInt()])
}
