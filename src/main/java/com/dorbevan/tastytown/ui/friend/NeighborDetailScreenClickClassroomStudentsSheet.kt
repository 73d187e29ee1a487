package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * open classroom students sheet 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"打开教室学生列表"动作委托到
 * [NeighborDetailActions.openClassroomStudentsSheet]。
 */
internal class NeighborDetailScreenOpenClassroomStudentsSheet(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * Each invoke forwards to openClassroomStudentsSheet, and this wrapper keeps no state between
     * calls.
     */
    override fun invoke() = actions.openClassroomStudentsSheet()
}
