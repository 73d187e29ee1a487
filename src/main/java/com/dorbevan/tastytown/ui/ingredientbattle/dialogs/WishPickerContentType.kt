/*
 * Gives the content type for a row index; every index in range yields null.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

class WishPickerContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = items[p1]?.let { null }
}
