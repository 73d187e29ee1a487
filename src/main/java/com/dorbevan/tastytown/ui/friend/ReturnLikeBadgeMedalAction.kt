/*
 * Binds one interaction notification to a medal-taking callback, so choosing a medal calls
 * openReturnLikeBadgeMedal with both the interaction id and that medal.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

private class ReturnLikeBadgeMedalAction(
    private val actions: FriendActions,
    private val interaction: FriendInteractionNotificationUi,
) : (MedalPublicWallItemUi) -> Unit {
    /**
     * Same shape as FriendRequestBadgeMedalAction, keyed by interaction instead of friend request.
     */
    override fun invoke(medal: MedalPublicWallItemUi) {
        actions.openReturnLikeBadgeMedal(interaction.id, medal)
    }
}
