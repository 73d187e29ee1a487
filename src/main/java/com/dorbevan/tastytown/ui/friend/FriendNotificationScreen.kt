package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationTab
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestStatus
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestTimeBucket
import com.dorbevan.tastytown.ui.friend.contract.groupFriendInteractionNotificationSections
import com.dorbevan.tastytown.ui.friend.contract.groupFriendRequestNotificationSections
import com.dorbevan.tastytown.ui.friend.shared.FriendBadgeWall
import com.dorbevan.tastytown.ui.friend.shared.FriendIdentityHeader
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.medal.dialogs.MedalReadOnlyDetailDialog
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import androidx.compose.ui.unit.Dp

/**
 * Friend notifications: the requests tab (accept, decline, accept all, more pages) and the likes tab
 * (like back one or all). Loads on entry; leaving stops the loads through leaveFriendNotifications.
 */
@Composable
fun FriendNotificationScreen(
    state: FriendUiState,
    actions: FriendActions,
) {
    val notification = state.friendNotification
    LaunchedEffect(Unit) { actions.refreshFriendNotifications(selectPriorityTab = false) }
    DisposableEffect(actions) { LeaveNotificationsEffect(actions) }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(FriendsUiPalette.PageTop, FriendsUiPalette.PageMid, FriendsUiPalette.PageBottom))),
    ) {
        CommonTopBar(title = "好友通知", onBackClick = actions::onNavigateUp)
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            NotificationTab("好友申请", notification.pendingRequestCount, notification.selectedTab == FriendNotificationTab.Requests, Modifier.weight(1f)) {
                actions.selectFriendNotificationTab(FriendNotificationTab.Requests)
            }
            NotificationTab("回赞", notification.pendingReturnLikeCount, notification.selectedTab == FriendNotificationTab.ReturnLikes, Modifier.weight(1f)) {
                actions.selectFriendNotificationTab(FriendNotificationTab.ReturnLikes)
            }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val error = notification.error
            when {
                notification.loading && notification.requestItems.isEmpty() && notification.interactionItems.isEmpty() ->
                    item(content = loadingCardItem)
                error != null && notification.requestItems.isEmpty() && notification.interactionItems.isEmpty() ->
                    item { EmptyStateCard("通知加载失败", error) }
                notification.selectedTab == FriendNotificationTab.Requests -> {
                    if (notification.requestItems.isEmpty()) {
                        item(content = emptyRequestsItem)
                    } else {
                        if (notification.pendingRequestCount > 0) {
                            item {
                                FlatPillButton(
                                    text = if (notification.acceptingAllRequests) "处理中..." else "全部同意",
                                    onClick = actions::acceptAllFriendRequests,
                                    enabled = !notification.acceptingAllRequests,
                                )
                            }
                        }
                        groupFriendRequestNotificationSections(notification.requestItems).forEach { section ->
                            item { SectionTitle(if (section.pending) "待处理 · " + section.bucket.label else section.bucket.label) }
                            items(section.items.size, itemContent = friendRequestItemContent(section.items, notification.handlingApplyNos, actions))
                        }
                        if (notification.requestHasMore) {
                            item {
                                FlatPillButton(
                                    text = if (notification.requestLoadingMore) "加载中..." else "查看更多申请",
                                    onClick = actions::loadMoreFriendRequests,
                                    enabled = !notification.requestLoadingMore,
                                )
                            }
                        }
                    }
                }
                notification.interactionItems.isEmpty() -> item(content = emptyThanksItem)
                else -> {
                    if (notification.pendingReturnLikeCount > 0) {
                        item {
                            FlatPillButton(
                                text = if (notification.returningAllLikes) "回赞中..." else "一键回赞",
                                onClick = actions::returnLikeAll,
                                enabled = !notification.returningAllLikes,
                            )
                        }
                    }
                    groupFriendInteractionNotificationSections(notification.interactionItems).forEach { section ->
                        item { SectionTitle(section.bucket.label) }
                        items(section.items.size, itemContent = friendReturnLikeItemContent(section.items, notification.returningLikeRestIds, actions))
                    }
                    item(content = thanksEndStripItem)
                }
            }
            item { Spacer(Modifier.height(16.dp)) }
        }
    }
    state.medalDialog?.let { medal -> MedalReadOnlyDetailDialog(medal = medal, onDismiss = actions::closeMedalDialog) }
}

private val FriendRequestTimeBucket.label: String
    get() = when (this) {
        FriendRequestTimeBucket.JustNow -> "刚刚"
        FriendRequestTimeBucket.Today -> "今天"
        FriendRequestTimeBucket.Yesterday -> "昨天"
        FriendRequestTimeBucket.Earlier -> "更早"
    }

@Composable
private fun NotificationTab(text: String, count: Int, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    Box(
        modifier = modifier
            .height(36.dp)
            .clip(shape)
            .background(if (selected) FriendsUiPalette.AccentSoft else FriendsUiPalette.Panel)
            .border(1.dp, FriendsUiPalette.Stroke, shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = if (count > 0) "$text ($count)" else text,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            color = if (selected) FriendsUiPalette.OpenFg else FriendsUiPalette.CooldownFg,
        )
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text = text, fontSize = 12.sp, color = FriendsUiPalette.CooldownFg, modifier = Modifier.padding(top = 4.dp))
}

/** The white bordered card of the friend tabs and notifications. */
@Composable
internal fun FriendPanel(spacing: Dp = 6.dp, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(FriendsUiPalette.Panel)
            .border(1.dp, FriendsUiPalette.Stroke, shape)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(spacing),
    ) { content() }
}

/** A player card's head: who it is (a tap calls [onOpen]), then their medals when they have any. */
@Composable
internal fun FriendCardHead(
    nickname: String,
    level: Int,
    isOpen: Boolean,
    avatarUrl: String,
    avatarFrameUrl: String,
    restaurantName: String,
    secondaryText: String,
    medals: List<MedalPublicWallItemUi>,
    onOpen: () -> Unit,
    onBadgeClick: (MedalPublicWallItemUi) -> Unit,
    onOverflowClick: () -> Unit,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    Box(Modifier.clickable(onClick = onOpen)) {
        FriendIdentityHeader(nickname, level, isOpen, avatarUrl, avatarFrameUrl, restaurantName, secondaryText, trailingContent = trailingContent)
    }
    if (medals.isNotEmpty()) FriendBadgeWall(medals = medals, onBadgeClick = onBadgeClick, onOverflowClick = onOverflowClick)
}

@Composable
internal fun LoadingCard() {
    FriendPanel {
        Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = FriendsUiPalette.Accent)
        }
    }
}

@Composable
internal fun EmptyStateCard(title: String, message: String) {
    FriendPanel {
        Text(text = title, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = FriendsUiPalette.OpenFg)
        Text(text = message, fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
    }
}

@Composable
internal fun BottomStatusStrip(text: String) {
    Box(Modifier.fillMaxWidth().padding(vertical = 6.dp), contentAlignment = Alignment.Center) {
        Text(text = text, fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
    }
}

/** One friend request: who asked, their medals, and accept / decline while it is pending. */
@Composable
internal fun FriendRequestCard(
    item: FriendRequestNotificationUi,
    handling: Boolean,
    onAccept: () -> Unit,
    onBadgeClick: (MedalPublicWallItemUi) -> Unit,
    onOpenProfile: () -> Unit,
    onDecline: () -> Unit,
    onOpenHonors: () -> Unit,
) {
    FriendPanel {
        FriendCardHead(
            item.nickname, item.level, item.isOpen, item.avatarUrl, item.avatarFrameUrl, item.restaurantName, item.timeLabel,
            item.medals, onOpen = onOpenProfile, onBadgeClick = onBadgeClick, onOverflowClick = onOpenHonors,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            when (item.requestStatus) {
                FriendRequestStatus.Pending -> {
                    FlatPillButton(text = "同意", onClick = onAccept, enabled = !handling)
                    FlatPillButton(text = "忽略", onClick = onDecline, enabled = !handling, bg = FriendsUiPalette.CooldownBg)
                }
                FriendRequestStatus.Accepted -> StatusText("已同意")
                FriendRequestStatus.Rejected -> StatusText("已忽略")
                FriendRequestStatus.Expired -> StatusText("已过期")
            }
        }
    }
}

/** One like received: who liked, and liking back until it is done. */
@Composable
internal fun FriendReturnLikeCard(
    item: FriendInteractionNotificationUi,
    returning: Boolean,
    onReturnLike: () -> Unit,
    onBadgeClick: (MedalPublicWallItemUi) -> Unit,
    onOpenProfile: () -> Unit,
    onOpenHonors: () -> Unit,
) {
    FriendPanel {
        FriendCardHead(
            item.nickname, item.level, item.isOpen, item.avatarUrl, item.avatarFrameUrl, item.restaurantName, item.timeLabel + " 赞了你的小店",
            item.medals, onOpen = onOpenProfile, onBadgeClick = onBadgeClick, onOverflowClick = onOpenHonors,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (item.likedBack) StatusText("已回赞") else FlatPillButton(text = if (returning) "回赞中..." else "回赞", onClick = onReturnLike, enabled = !returning)
            Spacer(Modifier.width(8.dp))
            Text(text = "赞 ${item.likeCount}", fontSize = 12.sp, color = Color(0xFF8D6E52))
        }
    }
}

@Composable
private fun StatusText(text: String) {
    Text(text = text, fontSize = 13.sp, color = FriendsUiPalette.CooldownFg)
}
