/*
 * Serializable text made of ordered segments; absent fields decode to version zero and no
 * segments.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownTextContentDto(
    val schemaVersion: Int = 0,
    val segments: List<TownTextSegmentDto> = emptyList(),
)
