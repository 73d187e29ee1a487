/*
 * Models a serializable shop purchase preview, pairing a default tab with per-item previews.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields absent from decoded input fall back to "GOLD" and an empty list.
 */
@Serializable
data class ShopGlobalPurchasePreviewResponse(
    val defaultTab: String = "GOLD",
    val items: List<ShopPurchasePreviewResponse> = emptyList(),
)
