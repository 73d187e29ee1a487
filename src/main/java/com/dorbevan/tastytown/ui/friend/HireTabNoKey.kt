/*
 * Ignores its argument and always returns null, for any item.
 */
package com.dorbevan.tastytown.ui.friend

private object HireTabNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
