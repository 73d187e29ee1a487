/*
 * A key function that returns null for any input.
 */
package com.dorbevan.tastytown.ui.cupboard

private object CupboardPickerNoKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}
