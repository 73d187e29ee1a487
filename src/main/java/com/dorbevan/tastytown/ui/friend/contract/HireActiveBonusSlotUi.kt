package com.dorbevan.tastytown.ui.friend.contract

// 雇佣加成倒计时槽位 UI。
data class HireActiveBonusSlotUi(
    val employStatusId: Long = 0L,
    val staffRestId: Long = 0L,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val nickname: String = "",
    val description: String = "",
    val remainSeconds: Long = 0L
)
