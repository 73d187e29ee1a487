/*
 * Holds one teacher record decoded with kotlinx.serialization; every property has a zero or empty
 * default, so keys absent from the input decode without failing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When encoding, kotlinx Json skips properties that still equal their defaults unless
 * encodeDefaults is enabled.
 */
@Serializable
data class SpecialtySeekTeacherResponse(
    val noticeId: Long = 0L,
    val courseId: Long = 0L,
    val teacherRestId: Long = 0L,
    val teacherName: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val statusText: String = "",
    val subtitle: String = "",
    val promotedAtMillis: Long = 0L,
    val endAtMillis: Long = 0L,
)
