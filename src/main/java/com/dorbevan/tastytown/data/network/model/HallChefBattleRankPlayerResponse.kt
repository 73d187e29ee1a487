/*
 * Holds one player's chef-battle rank entry decoded from a network response, including whether a
 * battle is allowed and the text explaining why not.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional and fills
 * absent ones with zero, false or an empty string.
 */
@Serializable
data class HallChefBattleRankPlayerResponse(
    val restId: Long = 0,
    val username: String = "",
    val rankNo: Int = 0,
    val rankVersion: Long = 0L,
    val showChefBattleButton: Boolean = false,
    val canChefBattle: Boolean = false,
    val cannotChefBattleReason: String = "",
    val cannotChefBattleToastText: String = "",
)
