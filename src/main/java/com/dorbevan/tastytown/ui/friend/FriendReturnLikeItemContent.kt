package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi

/**
 * Renders the like at the given index with its four callbacks: like back, a medal of the badge
 * wall, the profile, and the profile with its honours open.
 */
internal fun friendReturnLikeItemContent(
    items: List<FriendInteractionNotificationUi>,
    returningLikeRestIds: Set<Long>,
    actions: FriendActions,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // index must lie within items, or List.get throws.
    val item = items[index]
    FriendReturnLikeCard(
        item = item,
        returning = item.restId in returningLikeRestIds,
        onReturnLike = { actions.returnLike(item.id) },
        onBadgeClick = { medal -> actions.openReturnLikeBadgeMedal(item.id, medal) },
        onOpenProfile = { actions.openReturnLikeProfile(item.id) },
        onOpenHonors = { actions.openReturnLikeProfile(item.id, expandHonors = true) },
    )
}
