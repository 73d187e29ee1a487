/*
 * A per-index content-type function that returns null for every index.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

private object NullContentType : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = null
}
