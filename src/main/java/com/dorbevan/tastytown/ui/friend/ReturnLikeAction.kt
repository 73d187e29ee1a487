/*
 * Binds one interaction notification to a no-argument callback that passes that interaction's id
 * to FriendActions.returnLike.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi

private class ReturnLikeAction(
    private val actions: FriendActions,
    private val interaction: FriendInteractionNotificationUi,
) : () -> Unit {
    override fun invoke() {
        actions.returnLike(interaction.id)
    }
}
