/*
 * Draws one level chip for a lazy-list index, marked selected when its tab equals selected, and
 * passes a click on to onSelect with that tab.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLevelTab

class ClassroomLevelChipsRowItemContent(
    private val items: List<SpecialtyClassroomLevelTab>,
    private val selected: SpecialtyClassroomLevelTab,
    private val onSelect: (SpecialtyClassroomLevelTab) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val item = items[index]
        ClassroomLevelChip(
            item.label,
            item == selected,
            { onSelect(item) },
        )
    }
}
