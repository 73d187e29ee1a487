/*
 * Picks how to report a cockroach cleanup result: a plain snackbar when no reward is usable,
 * otherwise the reward notification, with each reward turned into a UI item.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.CockroachCleanupRewardResponse
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

fun HomeViewModel.showCockroachCleanupFeedback(
    toast: String,
    rewards: List<CockroachCleanupRewardResponse>,
) {
    // An empty list also gives false, so it falls back to the snackbar; when any reward is usable,
    // discarded ones are still passed on below with their flag.
    val usableRewards = rewards.any { !it.discarded }
    if (!usableRewards) {
        AppEventBus.showSnack(toast)
        return
    }
    rewardNotificationActions.show(
        message = toast,
        rewards = rewards.map { reward ->
            RewardNotificationItemUi(
                goodsCode = reward.goodsCode,
                goodsName = reward.goodsName,
                iconUrl = reward.iconUrl,
                quantity = reward.quantity,
                quantityText = reward.quantityText,
                discarded = reward.discarded,
            )
        },
    )
}
