/*
 * Chooses how to show the result of a friend like: a plain snack message when no rewards came
 * back, otherwise the reward notification dialog with the same text.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

fun HomeViewModel.showFriendLikeFeedback(
    toast: String,
    rewards: List<RewardNotificationItemUi>,
    title: String
) {
    if (rewards.isEmpty()) {
        AppEventBus.showSnack(toast)
        return
    }
    // 有奖励时改用奖励通知弹窗展示
    rewardNotificationActions.show(
        message = toast,
        rewards = rewards,
        title = title
    )
}
