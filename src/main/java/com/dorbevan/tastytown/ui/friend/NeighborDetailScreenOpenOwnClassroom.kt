package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * open own classroom 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"打开自己的教室"动作委托到
 * [NeighborDetailActions.openOwnClassroom]。
 */
internal class NeighborDetailScreenOpenOwnClassroom(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * This takes no input, so openOwnClassroom alone decides which classroom is opened.
     */
    override fun invoke() = actions.openOwnClassroom()
}
