/*
 * Bundles tutorial progress (code, version, status, current step and its entry time, which stay
 * raw strings) with nested recipe-target and naming data for kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TutorialProgressResponse(
    val tutorialCode: String,
    val tutorialVersion: Int,
    val status: String,
    val currentStepCode: String,
    val stepEnteredAt: String,
    val recipeTarget: TutorialRecipeTargetResponse,
    val workRewardHint: String,
    val naming: TutorialNamingResponse,
)
