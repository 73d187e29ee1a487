/*
 * Key function that ignores its argument and always returns null.
 */
package com.dorbevan.tastytown.ui.weather.dialogs

object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}
