package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * dismiss unblock confirmation 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"关闭解除拉黑确认弹窗"动作
 * 委托到 [NeighborDetailActions.dismissUnblockConfirmation]。
 */
internal class NeighborDetailScreenDismissUnblockConfirmation(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * This calls dismissUnblockConfirmation only and never calls confirmRemoveBlacklist or
     * clickRemoveBlacklist.
     */
    override fun invoke() = actions.dismissUnblockConfirmation()
}
