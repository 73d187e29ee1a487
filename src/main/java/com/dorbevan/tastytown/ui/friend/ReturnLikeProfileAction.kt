/*
 * Binds one interaction to a callback that opens its profile with true passed explicitly, whereas
 * ReturnLikeProfileDefaultAction passes only the id.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi

private class ReturnLikeProfileAction(
    private val actions: FriendActions,
    private val interaction: FriendInteractionNotificationUi,
) : () -> Unit {
    override fun invoke() {
        actions.openReturnLikeProfile(interaction.id, true)
    }
}
