/*
 * Binds one friend request to a callback that takes a medal, so picking a medal reaches
 * FriendActions together with that request.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

private class FriendRequestBadgeMedalAction(
    private val actions: FriendActions,
    private val request: FriendRequestNotificationUi,
) : (MedalPublicWallItemUi) -> Unit {
    /**
     * The request id is fixed when the object is built; only the medal changes from call to call.
     */
    override fun invoke(medal: MedalPublicWallItemUi) {
        actions.openFriendRequestBadgeMedal(request.id, medal)
    }
}
