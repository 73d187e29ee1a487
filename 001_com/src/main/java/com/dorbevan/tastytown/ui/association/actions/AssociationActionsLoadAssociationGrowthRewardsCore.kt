package com.dorbevan.tastytown.ui.association.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun AssociationActions.loadAssociationGrowthRewardsCore() {
    loadAssociationGrowthRewardsCore@ run {
        when (val result = restaurantRepo.getAssociationGrowthRewards()) {
            is ApiResult.Ok -> vm.updateAssociation {
                it.copy(
                    associationGrowthRewards = result.data.rewards,
                    growthRewardInfoTitle = result.data.infoTitle,
                    growthRewardInfoContent = result.data.infoContent,
                    isRewardsLoading = false,
                    rewardsError = null
                )
            }

            is ApiResult.Err -> {
                // Server toast text takes precedence over the raw message for the inline error.
                val message = result.toast ?: result.message
                vm.updateAssociation { state ->
                    state.copy(
                        isRewardsLoading = false,
                        rewardsError = if (state.pageInitialized || state.associationGrowthRewards.isNotEmpty()) {
                            null
                        } else {
                            message
                        }
                    )
                }
                AppEventBus.toast(result.toast, result.message)
            }
        }
        // Reset after both Ok and Err results.
        growthRewardsJob = null
    }
}
