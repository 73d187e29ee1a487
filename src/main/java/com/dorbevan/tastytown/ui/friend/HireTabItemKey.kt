/*
 * Turns an index into its item's key by calling key on items[index].
 */
package com.dorbevan.tastytown.ui.friend

private class HireTabItemKey<T>(
    private val key: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
