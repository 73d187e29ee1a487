/*
 * Carries the food battle signup page payload decoded with kotlinx.serialization; currentPeriod
 * and lastChampion may be missing from the input and then stay null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleSignupPageResponse(
    val scheduleNotice: String,
    val signupGuidance: FoodBattleSignupGuidanceDto,
    val currentPeriod: FoodBattlePeriodDto? = null,
    val nextPeriodNo: Long,
    val signup: FoodBattleSignupDto,
    val lastChampion: FoodBattleLastChampionDto? = null,
)
