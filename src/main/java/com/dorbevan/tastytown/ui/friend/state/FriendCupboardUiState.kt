/*
 * Holds one immutable snapshot of a friend's cupboard screen: the target restaurant, its cabinet
 * slots, the latest flip result and the loading and error status.
 */
package com.dorbevan.tastytown.ui.friend.state

import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.ui.friend.contract.FriendCabinetSlotUi
import com.dorbevan.tastytown.ui.friend.contract.FriendCupboardFlipResultUi

/**
 * flippingSlotNo is nullable and separate from batchFlipping, so a single-slot flip and a batch
 * flip are tracked in different fields.
 */
data class FriendCupboardUiState(
    val targetRestId: Long = 0L,
    val friendName: String = "好友玩家",
    val cabinetSlots: List<FriendCabinetSlotUi> = emptyList(),
    val flippingSlotNo: Int? = null,
    val batchFlipping: Boolean = false,
    val latestResult: FriendCupboardFlipResultUi? = null,
    val latestBatchContent: TownTextContentDto? = null,
    val loading: Boolean = false,
    val error: String? = null
)
