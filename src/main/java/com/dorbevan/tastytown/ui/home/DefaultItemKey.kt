/*
 * Holds a function object that maps every value to a null key.
 */
package com.dorbevan.tastytown.ui.home

private object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
