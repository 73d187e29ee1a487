/*
 * Decodable scratch card entry with code, name, subtitle, icon URL and batch status; every field
 * is a required string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardEntryResponse(
    val cardCode: String,
    val cardName: String,
    val subtitle: String,
    val entryIconUrl: String,
    val batchStatus: String,
)
