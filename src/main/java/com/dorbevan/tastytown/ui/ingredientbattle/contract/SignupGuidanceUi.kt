/*
 * Carries guidance texts and an integer energy cost. Every field has a default, so
 * SignupGuidanceUi() builds a blank instance with zero cost.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

/**
 * Callers can pass only the fields they know. For example, SignupGuidanceUi(signupEnergyCost = 5)
 * keeps all text defaults, and copy() can change single fields later.
 */
data class SignupGuidanceUi(
    val signupMode: String = "",
    val firstFreeTitle: String = "",
    val firstFreeDescription: String = "",
    val formationActionText: String = "",
    val formationActionHint: String = "",
    val nextSignupHint: String = "",
    val submitText: String = "",
    val treasureCostNotice: String = "",
    val signupTimeText: String = "",
    val signupEnergyCost: Int = 0,
    val signupCostText: String = "",
    val signupRewardText: String = "",
    val signupUnavailableText: String = "",
    val formationRequirementText: String = ""
)
