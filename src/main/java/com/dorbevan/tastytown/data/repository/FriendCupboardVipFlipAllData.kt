/*
 * Gathers the result of flipping all slots at once: every updated slot, the new stamina and gold
 * balances, a network text-content payload for the message, and the reward notification items.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.ui.friend.contract.FriendCabinetSlotUi
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

data class FriendCupboardVipFlipAllData(
    val slots: List<FriendCabinetSlotUi>,
    val stamina: Int,
    val goldCoins: Long,
    val messageContent: TownTextContentDto,
    val rewards: List<RewardNotificationItemUi>,
)
