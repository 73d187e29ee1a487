/*
 * Groups a renderer type with its regions, cell slots and the icon URLs to preload.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardRendererData(
    val type: String,
    val regions: List<ScratchCardRegionData>,
    val cellSlots: List<ScratchCardCellSlotData>,
    val preloadIconUrls: List<String>,
)
