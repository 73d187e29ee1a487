/*
 * Holds a serializable tutorial progress record whose defaults describe an in-progress run at
 * TAKE_OVER_RESTAURANT.
 */
package com.dorbevan.tastytown.data.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization can decode input missing any of them.
 */
@Serializable
data class TutorialProgress(
    private val tutorialCode: String = "",
    private val tutorialVersion: Int = 0,
    private val status: TutorialStatus = TutorialStatus.IN_PROGRESS,
    val currentStepCode: TutorialStepCode = TutorialStepCode.TAKE_OVER_RESTAURANT,
    private val stepEnteredAt: String = "",
    val recipeTarget: TutorialRecipeTarget = TutorialRecipeTarget(),
    val workRewardHint: String = ""
) {
    /**
     * Status IN_PROGRESS with step COMPLETED yields false, as does any other status.
     */
    val inProgress: Boolean get() = status == TutorialStatus.IN_PROGRESS && currentStepCode != TutorialStepCode.COMPLETED
}
