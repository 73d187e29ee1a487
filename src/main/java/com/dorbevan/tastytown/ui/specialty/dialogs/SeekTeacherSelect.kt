/*
 * Zero-argument action that, when invoked, passes the captured teacher's rest id and name to
 * onSelectTeacher.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekTeacherUi

internal class SeekTeacherSelect(
    private val onSelectTeacher: (Long, String) -> Unit,
    private val teacher: SpecialtySeekTeacherUi,
) : () -> Unit {
    override fun invoke() {
        onSelectTeacher(teacher.teacherRestId, teacher.teacherName)
    }
}
