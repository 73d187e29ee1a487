/*
 * Opens the interaction's profile through openReturnLikeProfile with only the id, whereas
 * ReturnLikeProfileAction also passes true.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi

private class ReturnLikeProfileDefaultAction(
    private val actions: FriendActions,
    private val interaction: FriendInteractionNotificationUi,
) : () -> Unit {
    override fun invoke() {
        actions.openReturnLikeProfile(interaction.id)
    }
}
