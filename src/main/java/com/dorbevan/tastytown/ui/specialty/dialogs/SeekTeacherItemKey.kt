/*
 * Derives a list key by passing an index and its item to the key function.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

private class SeekTeacherItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
