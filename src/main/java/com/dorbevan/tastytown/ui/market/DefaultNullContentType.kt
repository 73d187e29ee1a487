/*
 * Ignores the index and returns null as every item's content type.
 */
package com.dorbevan.tastytown.ui.market

object DefaultNullContentType :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
