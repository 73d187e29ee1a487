/*
 * Copies each field of a friend-like reward response one-for-one into the shared reward
 * notification item, with no defaults, filtering or clamping.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.FriendLikeRewardResponse
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

fun FriendLikeRewardResponse.toRewardNotificationItemUi(): RewardNotificationItemUi {
    return RewardNotificationItemUi(
        goodsCode = goodsCode,
        goodsName = goodsName,
        iconUrl = iconUrl,
        quantity = quantity,
        quantityText = quantityText,
        discarded = discarded
    )
}
