/*
 * Claims a growth reward by `rewardCode` and then brings the gift pack dialog up to date with the
 * outcome, matching the dialog by `code`. Dialog state is changed only while no contest gift pack
 * target is set and the dialog's code equals `code`. On success the button state and claiming flag
 * are updated, a snack is shown and the reward list reloaded. On failure only the claiming flag is
 * cleared and a toast is raised.
 */
package com.dorbevan.tastytown.ui.association.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun AssociationActions.claimProgressRewardFromDialogCore(
    rewardCode: String,
    rewardName: String,
    code: String,
) {
    when (val result = restaurantRepo.claimAssociationGrowthReward(rewardCode)) {
        is ApiResult.Ok -> {
            val claim = result.data
            // Only touch the dialog if it still shows this gift pack
            vm.updateDialogs { d ->
                if (d.contestGiftPackDialogTarget == null && d.giftPackDialogCode == code) {
                    val cur = d.giftPackDialogDetail
                    d.copy(
                        giftPackDialogDetail = if (cur != null && cur.giftCode == code) {
                            cur.copy(buttonState = claim.newButtonState)
                        } else {
                            cur
                        },
                        giftPackDialogClaiming = false
                    )
                } else {
                    d
                }
            }
            AppEventBus.showSnack(giftPackClaimSuccessMessage(rewardName, claim.message))
            // Reloads the growth rewards after a successful claim so they reflect the claimed
            // state.
            loadAssociationGrowthRewards()
        }
        is ApiResult.Err -> {
            // Uses the same guard as the success path, so a dialog now showing another pack keeps
            // its own claiming flag.
            vm.updateDialogs { d ->
                if (d.contestGiftPackDialogTarget == null && d.giftPackDialogCode == code) {
                    d.copy(giftPackDialogClaiming = false)
                } else {
                    d
                }
            }
            com.dorbevan.tastytown.core.event.AppEventBus.toast(result.toast, result.message)
        }
    }
}
