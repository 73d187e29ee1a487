package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * open battle chef card 单跳转发。
 *
 * 由 `IdentityCard` 使用，把"打开对战厨师卡片"动作
 * 委托到 [NeighborDetailActions.openBattleChefCard]。
 */
internal class IdentityCardOpenBattleChefCard(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * Each call forwards to openBattleChefCard. This wrapper keeps no state and adds no guard or
     * debounce.
     */
    override fun invoke() = actions.openBattleChefCard()
}
