/*
 * Holds one warehouse kitchenware item decoded with kotlinx.serialization, with its gems nested as
 * a list of gem records.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only qualityOrder has no default, so decoding fails when that key is absent; level defaults to
 * 1.
 */
@Serializable
data class WarehouseKitchenwareDto(
    val kitchenwareId: Long = 0L,
    val slot: String = "",
    val slotLabel: String = "",
    val quality: String = "",
    val qualityOrder: Int,
    val name: String = "",
    val level: Int = 1,
    val ratingLabel: String = "",
    val gems: List<WarehouseKitchenwareGemDto> = emptyList(),
    val totalAttrPoints: Int = 0
)
