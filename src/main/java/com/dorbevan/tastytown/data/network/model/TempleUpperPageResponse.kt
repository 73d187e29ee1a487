/*
 * Holds the decoded temple upper-page payload, with icon and NPC URLs, display texts, exchange
 * entries, today's worship flag and streak length.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only exchangeEntries has a default, so a payload without it decodes to an empty list, while any
 * other missing key makes decoding fail.
 */
@Serializable
data class TempleUpperPageResponse(
    val identifyIconUrl: String,
    val composeIconUrl: String,
    val decomposeIconUrl: String,
    val worshipIconUrl: String,
    val npcUrl: String,
    val npcName: String,
    val npcMessage: String,
    val deepSectionSubtitle: String,
    val middleEntranceSubtitle: String,
    val lowerEntranceSubtitle: String,
    val exchangeSectionTitle: String,
    val exchangeSectionSubtitle: String,
    val exchangeEntries: List<TempleExchangeEntryResponse> = emptyList(),
    val worshipedToday: Boolean,
    val currentStreakDays: Int
)
