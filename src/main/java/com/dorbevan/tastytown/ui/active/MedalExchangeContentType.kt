package com.dorbevan.tastytown.ui.active

// Maps a list index to the content type of the item at that index.
class MedalExchangeContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * The index is read from the same list whose size was given as count.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
