/*
 * Serializable renderer data: a type string, its regions, cell slots, and icon URLs listed for
 * preloading.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardRendererResponse(
    val type: String,
    val regions: List<ScratchCardRegionResponse>,
    val cellSlots: List<ScratchCardCellSlotResponse>,
    val preloadIconUrls: List<String>,
)
