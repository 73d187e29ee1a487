package com.dorbevan.tastytown.ui.active.state

/**
 * 等级任务页UI状态
 */
data class ActiveUiState(
    val expireTime: String = "",
    val totalPoints: Int = 0,
    val progressTargetPoints: Int = 0,
    val completedTaskCount: Int = 0,
    val totalTaskCount: Int = 0,
    val activityMedalIconUrl: String = "",
    val tasks: List<ActiveTaskRowUi> = emptyList(),
    val rewards: List<ActiveRewardUi> = emptyList(),
    val rewardDetailDialog: ActiveRewardDetailDialogUiState? = null,
    val medalExchangeDialog: ActiveMedalExchangeDialogUiState? = null,
    val loading: Boolean = false,
    val initialized: Boolean = false,
    val errorMessage: String = "",
)
