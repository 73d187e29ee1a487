/*
 * Draws one lazy-list teacher row with a remembered click handler and a faint divider beneath
 * every row but the last.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekTeacherUi

internal class SeekTeacherItem(
    private val items: List<Any>,
    private val onSelectTeacher: (Long, String) -> Unit,
    private val teachers: List<Any?>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val teacher: SpecialtySeekTeacherUi = items[index] as SpecialtySeekTeacherUi
        // Keyed on callback and teacher, so the same handler instance is reused across
        // recompositions until either one changes.
        val onClick = remember(onSelectTeacher, teacher) {
            SeekTeacherSelect(onSelectTeacher = onSelectTeacher, teacher = teacher)
        }
        SeekTeacherRow(teacher = teacher, onClick = onClick)
        // The last index comes from teachers, not items: with 3 teachers, rows 0 and 1 get a
        // divider and row 2 does not.
        if (index != teachers.lastIndex) {
            HorizontalDivider(
                thickness = 0.5f.dp,
                color = Color.Black.copy(alpha = 0.06f)
            )
        }
    }
}
