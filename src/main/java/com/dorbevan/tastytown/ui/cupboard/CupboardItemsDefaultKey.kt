/*
 * Key selector that returns null for every item, whatever it is.
 */
package com.dorbevan.tastytown.ui.cupboard

object CupboardItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
