package com.dorbevan.tastytown.ui.townactivity

private class ItemNullFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Looks up the item but gives no content type for it.
    override fun invoke(index: Int): Any? {
        // The result is discarded, but an index outside items still throws here.
        items[index]
        return null
    }
}
