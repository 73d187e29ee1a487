/*
 * Returns null for every index, after reading items so out-of-range indices throw.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

private class SeekTeacherItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
