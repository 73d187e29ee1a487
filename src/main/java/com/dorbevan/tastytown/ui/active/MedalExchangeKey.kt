package com.dorbevan.tastytown.ui.active

// Maps a list index to the key of the item at that index.
class MedalExchangeKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Keys must be unique across items, because Compose rejects duplicate lazy list keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
