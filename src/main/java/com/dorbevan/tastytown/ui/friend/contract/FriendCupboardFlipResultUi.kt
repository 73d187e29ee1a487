/*
 * Plain immutable holder for one slot's flip outcome, passed to the UI with no behaviour beyond
 * data-class equality and copy.
 */
package com.dorbevan.tastytown.ui.friend.contract

import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

/**
 * reward is nullable, so readers must handle its absence.
 */
data class FriendCupboardFlipResultUi(
    val slotNo: Int,
    val resultType: FriendCupboardFlipResultType,
    val resultImageUrl: String,
    val reward: FriendCupboardRewardUi?,
    val trapHit: Boolean,
    val goldLoss: Long,
    val message: String,
    val messageContent: TownTextContentDto,
    val rewards: List<RewardNotificationItemUi>,
)
