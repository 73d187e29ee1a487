package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * open classroom join dialog 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"打开加入教室弹窗"动作
 * 委托到 [NeighborDetailActions.openClassroomJoinDialog]。
 */
internal class NeighborDetailScreenOpenClassroomJoinDialog(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * This forwards to openClassroomJoinDialog only, and the join itself is not performed by this
     * wrapper.
     */
    override fun invoke() = actions.openClassroomJoinDialog()
}
