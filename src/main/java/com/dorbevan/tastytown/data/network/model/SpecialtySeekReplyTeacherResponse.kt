/*
 * Serializable record of one teacher reply: ids, display strings, nested text content, an end time
 * in milliseconds and visit and read flags.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that omits a field yields zero, empty text or
 * false.
 */
@Serializable
data class SpecialtySeekReplyTeacherResponse(
    val replyId: Long = 0,
    val courseId: Long = 0,
    val teacherRestId: Long = 0,
    val teacherName: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val content: TownTextContentDto = TownTextContentDto(),
    val seatText: String = "",
    val endAtMillis: Long = 0,
    val statusText: String = "",
    val canVisit: Boolean = false,
    val read: Boolean = false,
    val unread: Boolean = false,
)
