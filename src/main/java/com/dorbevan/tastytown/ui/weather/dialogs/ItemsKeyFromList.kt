/*
 * Turns a per-item key function into a per-index one.
 */
package com.dorbevan.tastytown.ui.weather.dialogs

class ItemsKeyFromList(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Any?) -> Any {
    /**
     * A non-Number argument throws ClassCastException.
     */
    override fun invoke(indexOrJunk: Any?): Any = key(items[(indexOrJunk as Number).toInt()])
}
