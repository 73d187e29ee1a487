/*
 * Turns an (index, item) key function into an index-only one by looking up the item in items.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

class WishPickerItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        val i = p1
        return key(i, items[i])
    }
}
