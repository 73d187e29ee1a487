/*
 * A single shared function object that ignores its argument and always returns null.
 */
package com.dorbevan.tastytown.ui.specialty

internal object TownHistoryNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
