/*
 * Fetches the association growth rewards and writes the outcome into the association state,
 * clearing the loading flag on success and failure. A failure leaves any held rewards untouched
 * and raises a toast, and growthRewardsJob is cleared once the request ends.
 */
package com.dorbevan.tastytown.ui.association.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun AssociationActions.loadAssociationGrowthRewardsCore() {
    loadAssociationGrowthRewardsCore@ run {
        when (val result = restaurantRepo.getAssociationGrowthRewards()) {
            is ApiResult.Ok -> vm.updateAssociation {
                it.copy(
                    associationGrowthRewards = result.data.rewards,
                    growthRewardsInfoTitle = result.data.infoTitle,
                    growthRewardsInfoContent = result.data.infoContent,
                    growthRewardsLoading = false,
                    growthRewardsError = null
                )
            }

            is ApiResult.Err -> {
                // Server toast text takes precedence over the raw message for the inline error.
                val message = result.toast ?: result.message
                vm.updateAssociation { state ->
                    state.copy(
                        growthRewardsLoading = false,
                        growthRewardsError = if (state.pageInitialized || state.associationGrowthRewards.isNotEmpty()) {
                            // For example, a refresh that fails after rewards were loaded leaves
                            // growthRewardsError null, so only an uninitialized, empty page shows
                            // the inline message.
                            null
                        } else {
                            message
                        }
                    )
                }
                // The toast fires on every Err, including when the inline error was suppressed.
                AppEventBus.toast(result.toast, result.message)
            }
        }
        // Reset after both Ok and Err results.
        growthRewardsJob = null
    }
}
