package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * click add friend 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"添加好友"动作委托到
 * [NeighborDetailActions.clickAddFriend]。
 */
internal class NeighborDetailScreenClickAddFriend(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * Each invoke calls clickAddFriend again, and duplicate requests are not filtered here.
     */
    override fun invoke() = actions.clickAddFriend()
}
