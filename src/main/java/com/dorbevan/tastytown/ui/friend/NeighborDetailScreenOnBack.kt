/*
 * Acts as a () -> Unit back handler that holds only the actions reference.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * onback 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"返回"动作委托到
 * [NeighborDetailActions.onBack]。
 */
internal class NeighborDetailScreenOnBack(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * NeighborDetailScreenReturnToNeighborList calls the same onBack, so both lead to the same
     * place.
     */
    override fun invoke() = actions.onBack()
}
