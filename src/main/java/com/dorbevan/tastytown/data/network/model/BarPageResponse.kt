/*
 * Serializable bar page payload that combines page titles with nested NPC, intro and game entry
 * models.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization decodes a missing games key as an empty list, while every other field is
 * required.
 */
@Serializable
data class BarPageResponse(
    val pageTitle: String,
    val signboardTitle: String,
    val npc: BarNpcResponse,
    val intro: BarIntroResponse,
    val games: List<BarGameEntryResponse> = emptyList(),
)
