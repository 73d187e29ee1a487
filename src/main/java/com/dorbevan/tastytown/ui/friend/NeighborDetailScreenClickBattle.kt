/*
 * Acts as a () -> Unit click handler that holds only the actions reference.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * click battle 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"发起对战"动作委托到
 * [NeighborDetailActions.clickBattle]。
 */
internal class NeighborDetailScreenClickBattle(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * Each call forwards at once; nothing here debounces or guards repeated taps.
     */
    override fun invoke() = actions.clickBattle()
}
