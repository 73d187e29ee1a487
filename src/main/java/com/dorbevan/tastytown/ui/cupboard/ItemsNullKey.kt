/*
 * Ignores its argument and returns null for every item it is given.
 */
package com.dorbevan.tastytown.ui.cupboard

object ItemsNullKey : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
