/*
 * Serializable bar game entry with texts, reward, button label and visible and enabled flags; a
 * missing tagLabel decodes as empty, and no other field has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarGameEntryResponse(
    val gameCode: String,
    val imageUrl: String,
    val title: String,
    val subtitle: String,
    val tagLabel: String = "",
    val rewardContent: String,
    val entryButtonText: String,
    val visible: Boolean,
    val enabled: Boolean
)
