/*
 * Describes one contest chef battle champion record that kotlinx.serialization decodes from
 * network data.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Since every property has a default, a payload that lacks a key still decodes, leaving that field
 * empty, zero or false.
 */
@Serializable
data class ContestChefBattleChampionResponse(
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val areaCode: String = "",
    val areaName: String = "",
    val restId: Long = 0L,
    val restName: String = "",
    val hasChampion: Boolean = false,
    val emptyText: String = ""
)
