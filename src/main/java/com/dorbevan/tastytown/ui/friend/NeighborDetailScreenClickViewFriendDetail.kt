package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * click view friend detail 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"查看好友详情"动作委托到
 * [NeighborDetailActions.clickViewFriendDetail]。
 */
internal class NeighborDetailScreenClickViewFriendDetail(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * This forwards to clickViewFriendDetail, and no friend identifier is passed because invoke
     * takes none.
     */
    override fun invoke() = actions.clickViewFriendDetail()
}
