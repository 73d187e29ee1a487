/*
 * Content-type lambda that returns null for every item, whatever is passed.
 */
package com.dorbevan.tastytown.ui.warehouse

private object NoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
