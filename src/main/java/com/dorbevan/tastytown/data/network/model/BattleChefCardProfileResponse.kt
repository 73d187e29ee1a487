/*
 * Holds one player's battle chef card decoded from a network payload with kotlinx.serialization,
 * grouping restaurant, player, title, street, match record, specialty dish and attribute entries.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a field missing from the payload decodes to zero, empty text or
 * an empty list, except titleStyleCode, which falls back to CLASSIC.
 */
@Serializable
data class BattleChefCardProfileResponse(
    val restId: Long = 0,
    val playerId: Long = 0,
    val restaurantName: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val titleText: String = "",
    val titleStyleCode: String = "CLASSIC",
    val playerName: String = "",
    val level: Int = 0,
    val prestige: Int = 0,
    val street: String = "",
    val streetCode: String = "",
    val power: Double = 0.0,
    val matchCount: Int = 0,
    val winCount: Int = 0,
    val winRatePercent: Double = 0.0,
    val specialtyDishName: String = "",
    val specialtyDishIconUrl: String = "",
    val specialtyDishLevel: Int = 0,
    val attributes: List<BattleChefCardAttributeResponse> = emptyList(),
)
