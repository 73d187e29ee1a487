package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions

/**
 * confirm remove blacklist 单跳转发。
 *
 * 由 [NeighborDetailScreen] 使用，把"确认从黑名单移除"动作
 * 委托到 [NeighborDetailActions.confirmRemoveBlacklist]。
 */
internal class NeighborDetailScreenConfirmRemoveBlacklist(
    private val actions: NeighborDetailActions
) : () -> Unit {
    /**
     * This calls confirmRemoveBlacklist, not clickRemoveBlacklist, so the two wrappers reach
     * different actions.
     */
    override fun invoke() = actions.confirmRemoveBlacklist()
}
