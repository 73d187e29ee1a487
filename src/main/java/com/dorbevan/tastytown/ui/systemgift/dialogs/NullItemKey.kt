/*
 * A per-index key function that returns null for every index.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

private object NullItemKey : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = null
}
