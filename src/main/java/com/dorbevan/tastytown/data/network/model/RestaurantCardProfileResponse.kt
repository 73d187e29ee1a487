/*
 * Holds a restaurant card profile decoded with kotlinx.serialization: staff, chef power, battle
 * stats, prestige, reset and rename card details, and attributes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing field decodes to its default instead of failing.
 */
@Serializable
data class RestaurantCardProfileResponse(
    val staffCurrent: Int = 0,
    val staffMax: Int = 0,
    val totalChefPower: Double = 0.0,
    val chefBattleWinRate: Int = 0,
    val chefBattleMatchCount: Long = 0L,
    val prestige: Int = 0,
    val unassignedPoints: Int = 0,
    val resetCost: Int = 0,
    val resetCardGoodsCode: String = "",
    val resetCardIconUrl: String = "",
    val renameCardCount: Int = 0,
    val renameCardGoodsCode: String = "",
    val renameCardIconUrl: String = "",
    val attributes: List<RestaurantCardAttributeResponse> = emptyList(),
)
