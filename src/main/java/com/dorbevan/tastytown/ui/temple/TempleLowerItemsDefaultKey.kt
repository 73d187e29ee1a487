/*
 * Key function that ignores its argument and always returns null.
 */
package com.dorbevan.tastytown.ui.temple

private object TempleLowerItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
