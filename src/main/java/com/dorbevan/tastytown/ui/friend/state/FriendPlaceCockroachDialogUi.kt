package com.dorbevan.tastytown.ui.friend.state

/** 放蟑螂对话框 UI 状态。 */
data class FriendPlaceCockroachDialogUi(
    val targetRestId: Long = 0L,
    val friendRestId: Long = 0L,
    val restaurantName: String = "好友餐厅",
    val floorNo: Int = 1,
    val seatNo: Int = 1,
    /** 可丢弃次数 */
    val dailyLimit: Int = 0,
    val submitting: Boolean = false
)
