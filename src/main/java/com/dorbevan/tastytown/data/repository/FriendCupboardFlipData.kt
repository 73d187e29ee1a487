/*
 * Holds one cupboard flip's result: the updated slot, the flip outcome, and the stamina and gold
 * balances afterward.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.contract.FriendCabinetSlotUi
import com.dorbevan.tastytown.ui.friend.contract.FriendCupboardFlipResultUi

data class FriendCupboardFlipData(
    val slot: FriendCabinetSlotUi,
    val result: FriendCupboardFlipResultUi,
    val stamina: Int,
    val goldCoins: Long,
)
