/*
 * Immutable entry for one item of SpecialtySeekMatchDialogUi.teachers, holding ids, display texts
 * and times in milliseconds.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtySeekTeacherUi(
    val noticeId: Long = 0L,
    val teacherRestId: Long = 0L,
    val courseId: Long = 0L,
    val teacherName: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val statusText: String = "正在教授本课程",
    val subtitle: String = "",
    val promotedAtMillis: Long = 0L,
    val endAtMillis: Long = 0L
)
