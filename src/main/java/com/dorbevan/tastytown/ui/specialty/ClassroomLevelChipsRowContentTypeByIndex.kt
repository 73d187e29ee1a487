package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLevelTab

// Maps a lazy-list index to the content type of the item at that index.
class ClassroomLevelChipsRowContentTypeByIndex(
    private val contentType: (SpecialtyClassroomLevelTab) -> Any?,
    private val items: List<SpecialtyClassroomLevelTab>,
) : (Int) -> Any? {
    /**
     * index must lie in 0 until items.size, otherwise the lookup throws before contentType runs.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
