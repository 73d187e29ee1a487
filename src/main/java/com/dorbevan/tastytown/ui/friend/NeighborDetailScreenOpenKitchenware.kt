/*
 * Serves as a () -> Unit handler whose only field is the shared actions object.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * open kitchenware 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"打开厨具"动作委托到
 * [NeighborDetailActions.openKitchenware]。
 */
internal class NeighborDetailScreenOpenKitchenware(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * Forwards on every call, with no guard.
     */
    override fun invoke() = actions.openKitchenware()
}
