package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * click remove blacklist 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"从黑名单移除"动作委托到
 * [NeighborDetailActions.clickRemoveBlacklist]。
 */
internal class NeighborDetailScreenClickRemoveBlacklist(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * This is distinct from NeighborDetailScreenConfirmRemoveBlacklist, because it calls
     * clickRemoveBlacklist instead.
     */
    override fun invoke() = actions.clickRemoveBlacklist()
}
