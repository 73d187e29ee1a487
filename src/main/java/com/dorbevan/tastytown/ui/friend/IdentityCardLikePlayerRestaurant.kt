package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * like player restaurant 单跳转发。
 *
 * 由 `IdentityCard` 使用，把"点赞玩家餐厅"动作
 * 委托到 [NeighborDetailActions.likePlayerRestaurant]。
 */
internal class IdentityCardLikePlayerRestaurant(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * Each repeated tap calls likePlayerRestaurant again, because nothing here suppresses a second
     * like.
     */
    override fun invoke() = actions.likePlayerRestaurant()
}
