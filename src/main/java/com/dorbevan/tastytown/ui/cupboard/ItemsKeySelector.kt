/*
 * Maps an index to a key by passing the item there to key.
 */
package com.dorbevan.tastytown.ui.cupboard

class ItemsKeySelector(private val key: Function1<Any?, Any>, private val items: List<*>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items[index])
    }
}
