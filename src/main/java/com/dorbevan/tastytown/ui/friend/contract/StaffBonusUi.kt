package com.dorbevan.tastytown.ui.friend.contract

/**
 * Staff bonus panel: VIP flag plus its timed bonus slots.
 */
data class StaffBonusUi(
    /** 是否为 VIP 店员 */
    val isVip: Boolean,
    /** 加成槽位列表 */
    val slots: List<StaffBonusSlotUi>
)
