/*
 * Carries a kitchenware item's socket-punching status and stone requirements, decoded through
 * kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only kitchenwareId is required; any other key missing from the input falls back to its default.
 */
@Serializable
data class KitchenwarePunchInfoResponse(
    private val kitchenwareId: Long,
    val currentSockets: Int = 0,
    val maxSocketCount: Int = 3,
    val canPunch: Boolean = false,
    val needStone: Int = 0,
    val stoneGoodsCode: String = "",
    val stoneGoodsName: String = "",
    val stoneIconUrl: String = "",
    val stoneQuantity: Int = 0
)
