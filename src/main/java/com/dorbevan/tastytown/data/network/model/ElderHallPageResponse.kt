/*
 * Decoded elder hall page; the four text fields are required and fail decoding when absent, while
 * both lists default to empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ElderHallPageResponse(
    val imageUrl: String,
    val title: String,
    val content: String,
    val exchangeSceneCode: String,
    val exchangeEntries: List<TempleExchangeEntryResponse> = emptyList(),
    val elders: List<ElderHallRowResponse> = emptyList()
)
