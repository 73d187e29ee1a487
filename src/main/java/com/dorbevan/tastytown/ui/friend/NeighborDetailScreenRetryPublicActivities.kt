package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * retry public activities 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"重试拉取公开动态"动作
 * 委托到 [NeighborDetailActions.retryPublicActivities]。
 */
internal class NeighborDetailScreenRetryPublicActivities(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * Each invoke triggers another retry, and nothing here limits how often retryPublicActivities
     * runs.
     */
    override fun invoke() = actions.retryPublicActivities()
}
