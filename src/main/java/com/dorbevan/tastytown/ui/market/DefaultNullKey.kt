/*
 * Ignores the index and returns null as every item's key.
 */
package com.dorbevan.tastytown.ui.market

object DefaultNullKey :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
