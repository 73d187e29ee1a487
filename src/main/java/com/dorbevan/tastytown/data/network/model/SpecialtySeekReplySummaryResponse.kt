/*
 * Serializable summary of an unread recipe count, entry text and a replies flag; missing keys
 * decode as zero, empty text or false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtySeekReplySummaryResponse(
    val unreadRecipeCount: Int = 0,
    val entryText: String = "",
    val hasReplies: Boolean = false,
)
