package com.dorbevan.tastytown.ui.home.state

/** 当前可展示的奖励弹窗。 */
data class RewardNotificationUiState(
    val id: Long = 0L,
    val title: String = "",
    val message: String = "",
    val rewards: List<RewardNotificationItemUi> = emptyList()
)
