/*
 * Immutable UI model for a single teacher reply: ids, name, avatar images, content, seat and
 * status labels, end time in milliseconds, and flags.
 */
package com.dorbevan.tastytown.ui.specialty.replies.contract

import com.dorbevan.tastytown.data.network.model.TownTextContentDto

/**
 * Every field has a default.
 */
data class SpecialtySeekReplyTeacherUi(
    val replyId: Long = 0L,
    val courseId: Long = 0L,
    val teacherRestId: Long = 0L,
    val teacherName: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val content: TownTextContentDto = TownTextContentDto(),
    val seatText: String = "",
    val endAtMillis: Long = 0L,
    val statusText: String = "",
    val canVisit: Boolean = false,
    val read: Boolean = false,
    val unread: Boolean = false
)
