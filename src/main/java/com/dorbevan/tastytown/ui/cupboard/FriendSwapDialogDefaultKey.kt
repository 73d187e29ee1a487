package com.dorbevan.tastytown.ui.cupboard

/**
 * Indexing the list still throws for an index outside its range.
 */
class FriendSwapDialogDefaultKey(private val items: List<*>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Reads the item at the index but supplies no key.
        this.items[index]
        return null
    }
}
