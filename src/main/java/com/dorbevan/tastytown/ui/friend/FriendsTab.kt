/*
 * Renders the friends tab from FriendUiState and passes every user choice to FriendActions. Apart
 * from the open flags of the dropdown menus, the composables keep no state of their own.
 * FriendsTab reads the friend-list section of state to build three parts: a header row with sort,
 * search and notifications, a lazy list that holds either one placeholder card or one FriendCard
 * per friend, and a PageBar. A challenge-post dialog is laid over the tab whenever state holds
 * one. FriendCard turns one FriendSummary into a head with a delete/block menu and a row of pill
 * buttons, each keyed to that friend's restId.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendSortMode
import com.dorbevan.tastytown.ui.friend.contract.FriendSummary
import com.dorbevan.tastytown.ui.friend.contract.toQueryText
import com.dorbevan.tastytown.ui.friend.dialogs.ChefBattleChallengePostDialog
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton

/**
 * The friends tab: sort and search bar, the notifications entry, one card per friend with its
 * actions (like, add oil, flip the cupboard, challenge, hire or fire, delete, block) and paging.
 */
@Composable
internal fun FriendsTab(state: FriendUiState, actions: FriendActions) {
    val tab = state.friendRestaurantFriends
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The open flag lives in composition, not in FriendUiState. Each menu item clears it
            // before calling the action, so the menu closes whatever the action does.
            var sortOpen by remember { mutableStateOf(false) }
            Box {
                // Any sort mode other than ByLevel shows the flip-time label.
                FlatPillButton(
                    text = if (tab.sortMode == FriendSortMode.ByLevel) "按等级排序" else "按可翻时间排序",
                    onClick = { sortOpen = true },
                )
                DropdownMenu(expanded = sortOpen, onDismissRequest = { sortOpen = false }) {
                    DropdownMenuItem(text = sortByLevelText, onClick = { sortOpen = false; actions.setFriendSortMode(FriendSortMode.ByLevel) })
                    DropdownMenuItem(text = sortByVisitTimeText, onClick = { sortOpen = false; actions.setFriendSortMode(FriendSortMode.ByFlipTime) })
                }
            }
            // When toQueryText gives null, the button shows the search placeholder; otherwise it
            // shows the active query.
            FlatPillButton(text = tab.filter.toQueryText() ?: "搜索好友", onClick = actions::openFriendSearchDialog)
            Spacer(Modifier.weight(1f))
            val unread = state.friendNotification.entryUnreadCount
            // For example, 3 unread gives "通知 3", while 0 or less gives the bare label.
            FlatPillButton(text = if (unread > 0) "通知 $unread" else "通知", onClick = actions::openFriendNotifications)
        }
        // Copied into a local so the null check in the when below smart-casts it to a non-null
        // String for EmptyStateCard.
        val error = tab.error
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Branch order matters: loading and error only replace the list while it is empty. An
            // error during a reload that already has items keeps the old items on screen and shows
            // no error.
            when {
                tab.loading && tab.items.isEmpty() -> item { LoadingCard() }
                error != null && tab.items.isEmpty() -> item { EmptyStateCard("好友列表加载失败", error) }
                tab.items.isEmpty() -> item { EmptyStateCard("还没有好友", "去「街坊」里认识新朋友吧") }
                else -> items(tab.items, key = { it.restId }) { friend ->
                    FriendCard(friend, managing = friend.restId in tab.managingRestIds, addingOil = tab.addingOil, actions = actions)
                }
            }
        }
        // This sits outside the LazyColumn, which takes the remaining height through weight(1f),
        // so the bar stays fixed below the scrolling list.
        PageBar(
            page = tab.page,
            totalPages = tab.totalPages,
            onFirst = actions::goFriendFirstPage,
            onPrev = actions::goFriendPrevPage,
            onNext = actions::goFriendNextPage,
            onLast = actions::goFriendLastPage,
        )
    }
    // Composed after the Column as a sibling, so the dialog draws over the tab and appears only
    // while state holds a dialog.
    state.chefBattleChallengePostDialog?.let { dialog ->
        ChefBattleChallengePostDialog(
            state = dialog,
            onDismiss = actions::closeChefBattleChallengePostDialog,
            onBuy = actions::buyChefBattleChallengePost,
            onConfirm = actions::confirmChefBattleChallengePost,
        )
    }
}

/**
 * The managing flag is true while this friend's restId is in the tab's managingRestIds.
 */
@Composable
private fun FriendCard(friend: FriendSummary, managing: Boolean, addingOil: Boolean, actions: FriendActions) {
    FriendPanel {
        var menuOpen by remember { mutableStateOf(false) }
        FriendCardHead(
            friend.name, friend.level, friend.isOpen, friend.avatarUrl, friend.avatarFrameUrl, friend.restaurantName, "赞 ${friend.likeCount}",
            friend.medals,
            onOpen = { actions.navigateTo(Screen.FriendDetail(friend.restId)) },
            onBadgeClick = { medal -> actions.openFriendMedalDialog(friend.restId, medal) },
            onOverflowClick = { actions.navigateTo(Screen.FriendDetail(friend.restId, expandHonorsOnEnter = true)) },
        ) {
            Box {
                // The menu can't be opened while managing is true, so delete and block can't be
                // chosen during a manage operation on this friend.
                Text(text = "···", fontSize = 18.sp, modifier = Modifier.clickable(enabled = !managing) { menuOpen = true }.padding(6.dp))
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    DropdownMenuItem(text = deleteMenuText, onClick = { menuOpen = false; actions.deleteFriend(friend.restId) })
                    DropdownMenuItem(text = blockMenuText, onClick = { menuOpen = false; actions.blockFriend(friend.restId) })
                }
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            FlatPillButton(text = if (friend.liked) "已点赞" else "点赞", onClick = { actions.likeFriend(friend.restId) }, height = 28.dp)
            // addingOil is one tab-wide flag passed to every card, so while any add-oil request is
            // running, this button is disabled on all cards.
            FlatPillButton(text = "添油", onClick = { actions.addOilToFriend(friend.restId) }, enabled = friend.canAddOil && !addingOil, disabledClickEnabled = true, height = 28.dp)
            // Flipping is never disabled here; cooldown only changes the label, and the click
            // still reaches flipFriend.
            FlatPillButton(text = if (friend.canFlip) "翻柜" else "冷却中", onClick = { actions.flipFriend(friend.restId) }, height = 28.dp)
            FlatPillButton(text = friend.chefBattle.button.text, onClick = { actions.challengeFriend(friend.restId) }, enabled = friend.chefBattle.button.enabled, disabledClickEnabled = true, height = 28.dp)
            // Unlike the other buttons, this passes the whole FriendSummary, not just the restId.
            FlatPillButton(text = friend.staffEmployActionText, onClick = { actions.toggleFriendStaffEmploy(friend) }, enabled = friend.canStaffEmployAction && !managing, disabledClickEnabled = true, height = 28.dp)
        }
    }
}

/** First / previous / next / last page, with the page shown between them. */
@Composable
internal fun PageBar(page: Int, totalPages: Int, onFirst: () -> Unit, onPrev: () -> Unit, onNext: () -> Unit, onLast: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Pages are treated as 1-based. For example, page 2 of 5 enables all four buttons, page 1
        // of 1 enables none, and page 5 of 5 enables only first and previous.
        FlatPillButton(text = "首页", onClick = onFirst, enabled = page > 1, height = 28.dp)
        FlatPillButton(text = "上一页", onClick = onPrev, enabled = page > 1, height = 28.dp)
        Text(text = "$page / $totalPages", fontSize = 13.sp, color = FriendsUiPalette.OpenFg)
        FlatPillButton(text = "下一页", onClick = onNext, enabled = page < totalPages, height = 28.dp)
        FlatPillButton(text = "末页", onClick = onLast, enabled = page < totalPages, height = 28.dp)
    }
    // This spacer is emitted after the Row into the caller's layout, adding 4dp below the bar.
    Spacer(Modifier.height(4.dp))
}
