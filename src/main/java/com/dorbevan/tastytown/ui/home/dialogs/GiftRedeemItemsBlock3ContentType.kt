/*
 * Looks up the item at an index and returns its content type from the wrapped function.
 */
package com.dorbevan.tastytown.ui.home.dialogs

class GiftRedeemItemsBlock3ContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items.get(index))
}
