/*
 * Serializable network payload describing a medal rarity's visual style, as colour lists for
 * several parts, two ink strings and a border width.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalRarityStyleResponse(
    val surfaceColors: List<String>,
    val frameColors: List<String>,
    val imageColors: List<String>,
    val chipColors: List<String>,
    val ink: String,
    val chipInk: String,
    val borderWidthDp: Double,
)
