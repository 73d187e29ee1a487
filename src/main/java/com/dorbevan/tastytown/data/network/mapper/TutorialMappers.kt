/*
 * Turns a tutorial progress response into the TutorialProgress model, parsing status and step from
 * their string names into enums and copying the recipe target into its own model.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.model.TutorialProgress
import com.dorbevan.tastytown.data.model.TutorialRecipeTarget
import com.dorbevan.tastytown.data.model.TutorialStatus
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.data.network.model.TutorialProgressResponse

/**
 * Enum valueOf is case-sensitive and throws IllegalArgumentException for any name that matches no
 * constant, so an unknown status or step code fails the whole mapping.
 */
fun TutorialProgressResponse.toTutorialProgress(): TutorialProgress {
    return TutorialProgress(
        tutorialCode = tutorialCode,
        tutorialVersion = tutorialVersion,
        status = TutorialStatus.valueOf(status),
        currentStepCode = TutorialStepCode.valueOf(currentStepCode),
        stepEnteredAt = stepEnteredAt,
        workRewardHint = workRewardHint,
        recipeTarget = TutorialRecipeTarget(
            recipeId = recipeTarget.recipeId,
            recipeCode = recipeTarget.recipeCode,
            recipeName = recipeTarget.recipeName
        )
    )
}
