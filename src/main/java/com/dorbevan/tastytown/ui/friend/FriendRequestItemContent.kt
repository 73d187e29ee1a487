package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

/**
 * Renders the friend request at the given index with its five callbacks: accept, a medal of the
 * badge wall, the profile, decline, and the profile with its honours open.
 */
internal fun friendRequestItemContent(
    items: List<FriendRequestNotificationUi>,
    handlingApplyNos: Set<Long>,
    actions: FriendActions,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // index must lie within items, or List.get throws.
    val item = items[index]
    FriendRequestCard(
        item = item,
        handling = item.applyNo in handlingApplyNos,
        onAccept = { actions.handleFriendRequest(item.id, true) },
        onBadgeClick = { medal -> actions.openFriendRequestBadgeMedal(item.id, medal) },
        onOpenProfile = { actions.openFriendRequestProfile(item.id, false) },
        onDecline = { actions.handleFriendRequest(item.id, false) },
        onOpenHonors = { actions.openFriendRequestProfile(item.id, true) },
    )
}
