/*
 * Holds the middle temple screen's state as one immutable value: the NPC's picture, name and
 * message, a list of activity entries and one treasure entry.
 */
package com.dorbevan.tastytown.ui.temple.state

import com.dorbevan.tastytown.ui.temple.contract.TempleMiddleEntry

/**
 * Unlike the nullable error, treasureEntry can never be null and defaults to TempleMiddleEntry().
 */
data class TempleMiddleUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
    val npcUrl: String = "",
    val npcName: String = "",
    val npcMessage: String = "",
    val activitySectionTitle: String = "",
    val activitySectionSubtitle: String = "",
    val activityEntries: List<TempleMiddleEntry> = emptyList(),
    val treasureEntry: TempleMiddleEntry = TempleMiddleEntry()
)
