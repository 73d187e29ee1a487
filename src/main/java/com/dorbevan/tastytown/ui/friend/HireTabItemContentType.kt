/*
 * Turns an index into its item's content type by calling contentType on items[index].
 */
package com.dorbevan.tastytown.ui.friend

private class HireTabItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
