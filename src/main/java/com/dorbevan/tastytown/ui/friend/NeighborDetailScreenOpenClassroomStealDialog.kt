package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * open classroom steal dialog 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"打开教室抢夺弹窗"动作
 * 委托到 [NeighborDetailActions.openClassroomStealDialog]。
 */
internal class NeighborDetailScreenOpenClassroomStealDialog(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * This forwards to openClassroomStealDialog, takes no input, and holds no state of its own.
     */
    override fun invoke() = actions.openClassroomStealDialog()
}
