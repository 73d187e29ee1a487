/*
 * Serializable rule section: a title and its text items, both required when decoded.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRuleSectionDto(
    val title: String,
    val items: List<String>
)
