/*
 * Acts as a () -> Unit handler that always navigates to one fixed screen and holds only the
 * actions reference.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * open restaurant detail 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"打开餐厅卡片"动作
 * （`navigateTo(Screen.RestaurantCard)`）委托到 [NeighborDetailActions.navigateTo]。
 */
internal class NeighborDetailScreenOpenRestaurantDetail(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * Uses the same navigateTo call as NeighborDetailScreenOpenBattleHall; only the Screen
     * argument differs.
     */
    override fun invoke() = actions.navigateTo(Screen.RestaurantCard)
}
