/*
 * Serializable response with an area name and level-range text; defaults make both fields optional
 * when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleAreaResponse(
    val areaName: String = "",
    val levelRangeText: String = "",
)
