/*
 * Holds thirteen strings and one integer that kotlinx.serialization decodes together, using each
 * property name as its key.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default or allows null, so decoding fails if any key is missing or null.
 */
@Serializable
data class FoodBattleSignupGuidanceDto(
    val signupMode: String,
    val firstFreeTitle: String,
    val firstFreeDescription: String,
    val formationActionText: String,
    val formationActionHint: String,
    val nextSignupHint: String,
    val submitText: String,
    val treasureCostNotice: String,
    val signupTimeText: String,
    val signupEnergyCost: Int,
    val signupCostText: String,
    val signupRewardText: String,
    val signupUnavailableText: String,
    val formationRequirementText: String,
)
