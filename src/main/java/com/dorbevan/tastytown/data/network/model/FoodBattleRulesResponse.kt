/*
 * Serializable rules document: a title plus ordered sections, each decoded as
 * FoodBattleRuleSectionDto.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRulesResponse(
    val title: String,
    val sections: List<FoodBattleRuleSectionDto>
)
