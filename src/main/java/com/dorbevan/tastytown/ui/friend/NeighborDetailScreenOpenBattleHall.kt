/*
 * Acts as a () -> Unit handler with a fixed destination; it holds only the actions reference.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * open battle hall 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"打开对战大厅"动作
 * （`navigateTo(Screen.BattleLobby)`）委托到 [NeighborDetailActions.navigateTo]。
 */
internal class NeighborDetailScreenOpenBattleHall(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * The target screen is set here in code, and callers pass no argument that could change it.
     */
    override fun invoke() = actions.navigateTo(Screen.BattleLobby)
}
