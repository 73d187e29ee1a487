/*
 * Holds at most one reward popup. show replaces it under a fresh id, and dismiss clears it only
 * when the id matches.
 */
package com.dorbevan.tastytown.ui.home.state

/** 奖励弹窗状态。同一时间只展示一个弹窗。 */
@ConsistentCopyVisibility
data class RewardNotificationsUiState internal constructor(
    val current: RewardNotificationUiState? = null,
    val nextId: Long = 1L
) {
    fun show(title: String, message: String, rewards: List<RewardNotificationItemUi>): RewardNotificationsUiState {
        // Empty rewards change nothing, so no id is used.
        if (rewards.isEmpty()) return this
        return copy(
            current = RewardNotificationUiState(
                id = nextId,
                title = title,
                message = message,
                rewards = rewards
            ),
            nextId = nextId + 1
        )
    }

    fun dismiss(id: Long): RewardNotificationsUiState {
        val activeId = current?.id ?: return this
        // A stale id is ignored, such as 1 after show made 2 current.
        if (activeId != id) return this
        return copy(current = null)
    }
}
