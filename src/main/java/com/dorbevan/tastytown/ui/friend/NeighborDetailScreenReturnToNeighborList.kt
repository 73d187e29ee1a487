package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * return to neighbor list 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"返回邻居列表"动作委托到
 * [NeighborDetailActions.onBack]。
 */
internal class NeighborDetailScreenReturnToNeighborList(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * This calls onBack exactly as NeighborDetailScreenOnBack does, with no separate list
     * navigation.
     */
    override fun invoke() = actions.onBack()
}
