/*
 * Adapts FriendActions into a one-argument callback that passes the chosen ServantWorkOption
 * unchanged to startServantWork.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.ServantWorkOption

private class StartServantWorkAction(
    private val actions: FriendActions,
) : (ServantWorkOption) -> Unit {
    override fun invoke(option: ServantWorkOption) {
        actions.startServantWork(option)
    }
}
