/*
 * Holds a decoded temple middle page; a missing activityEntries decodes as an empty list, but a
 * missing treasureEntry makes decoding fail.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleMiddlePageResponse(
    val npcUrl: String,
    val npcName: String,
    val npcMessage: String,
    val activitySectionTitle: String,
    val activitySectionSubtitle: String,
    val activityEntries: List<TempleMiddleEntryResponse> = emptyList(),
    val treasureEntry: TempleMiddleEntryResponse
)
