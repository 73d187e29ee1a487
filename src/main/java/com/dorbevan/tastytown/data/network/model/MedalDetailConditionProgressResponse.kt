/*
 * Decoded progress toward one medal condition; missing keys take defaults, and targetValue
 * defaults to 1 rather than 0.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalDetailConditionProgressResponse(
    val displayText: String = "",
    val currentValue: Long = 0L,
    val targetValue: Long = 1L,
    val unit: String = "",
)
