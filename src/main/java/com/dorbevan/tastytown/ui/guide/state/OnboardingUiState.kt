package com.dorbevan.tastytown.ui.guide.state

import com.dorbevan.tastytown.data.model.TutorialProgress
import com.dorbevan.tastytown.data.model.TutorialStepCode

/**
 * Every field has a default, so OnboardingUiState() builds the starting state. The name length
 * bounds start at zero, and both step fields and pageToast start as null.
 */
data class OnboardingUiState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val progress: TutorialProgress = TutorialProgress(),
    val narrativePage: Int = 0,
    val draftUserName: String = "",
    val draftRestaurantName: String = "",
    val draftStep: TutorialStepCode? = null,
    val suggestedUserNames: List<String> = emptyList(),
    val userNameMinLength: Int = 0,
    val userNameMaxLength: Int = 0,
    val restaurantNameMinLength: Int = 0,
    val restaurantNameMaxLength: Int = 0,
    val refreshingNames: Boolean = false,
    val successStep: TutorialStepCode? = null,
    val openingRewards: List<RestaurantOpeningRewardUi> = emptyList(),
    val pageToast: String? = null,
)
