/*
 * Renders the neighbours list from FriendUiState and sends every user choice to FriendActions,
 * keeping only the search dialog's open flag in local state. NeighborsTab picks its header, list
 * body and pager from list.searchTownId. A blank id means the paged daily recommendations, and a
 * non-blank id means search results with no pager. NeighborCard combines one FriendSummary with
 * the tab's in-flight apply set to choose its button labels and enabled state.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.dorbevan.tastytown.ui.friend.contract.FriendSummary
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton

/**
 * The neighbours tab: today's recommended players page by page, or the one found by town id, each
 * with like and add-friend; a tap opens that player's restaurant.
 */
@Composable
internal fun NeighborsTab(state: FriendUiState, actions: FriendActions) {
    val list = state.neighborList
    // Survives recomposition but not leaving the composition; every dialog button clears it before
    // or instead of dispatching an action.
    var searchOpen by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                text = if (list.searchTownId.isBlank()) "今日推荐 ${list.dailyRecommendationLimit}" else "小镇ID：${list.searchTownId}",
                fontSize = 13.sp,
                color = FriendsUiPalette.OpenFg,
            )
            Spacer(Modifier.weight(1f))
            // Shown only while a search is active, so the user has a way back to the
            // recommendation pages.
            if (list.searchTownId.isNotBlank()) FlatPillButton(text = "返回推荐", onClick = actions::clearNeighborSearch)
            FlatPillButton(text = "搜索街坊", onClick = { searchOpen = true })
        }
        // Copied into a local val so the smart cast to non-null holds inside the item lambda
        // below.
        val error = list.error
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Branch order matters: loading and error replace the list only when items is empty,
            // so existing items stay visible during a reload or after a failure. In the last
            // branch, restId values must be distinct because LazyColumn rejects duplicate keys.
            when {
                list.loading && list.items.isEmpty() -> item { LoadingCard() }
                error != null && list.items.isEmpty() -> item { EmptyStateCard("街坊加载失败", error) }
                // Reached when items is empty and neither the loading branch nor the error branch
                // matched.
                list.items.isEmpty() -> item { EmptyStateCard("暂时没有街坊", "换个小镇ID搜搜看") }
                else -> items(list.items, key = { it.restId }) { neighbor ->
                    NeighborCard(neighbor, applying = neighbor.restId in list.applyingTargetRestIds, actions = actions)
                }
            }
        }
        // Paging applies only to recommendations; while a search id is set, the pager is not
        // composed at all.
        if (list.searchTownId.isBlank()) {
            PageBar(
                page = list.page,
                totalPages = list.totalPages,
                onFirst = actions::goNeighborFirstPage,
                onPrev = actions::goNeighborPrevPage,
                onNext = actions::goNeighborNextPage,
                onLast = actions::goNeighborLastPage,
            )
        }
    }
    if (searchOpen) {
        // Seeded from the current search id, so reopening the dialog during a search starts with
        // that id. The field state is created when the dialog enters composition and dropped when
        // it closes.
        val townId = rememberTextFieldState(list.searchTownId)
        // Confirm is disabled for blank input, so searchNeighborByTownId never receives a blank id
        // from here, though the text is passed untrimmed.
        AlertDialog(
            onDismissRequest = { searchOpen = false },
            title = searchDialogTitle,
            text = { OutlinedTextField(state = townId, label = townIdLabel, placeholder = townIdPlaceholder, lineLimits = TextFieldLineLimits.SingleLine) },
            confirmButton = {
                TextButton(onClick = { searchOpen = false; actions.searchNeighborByTownId(townId.text.toString()) }, enabled = townId.text.isNotBlank(), content = searchButtonText)
            },
            dismissButton = { TextButton(onClick = { searchOpen = false }, content = cancelSearchButtonText) },
        )
    }
}

@Composable
private fun NeighborCard(neighbor: FriendSummary, applying: Boolean, actions: FriendActions) {
    FriendPanel {
        // The status slot falls back to the like count only when relationshipStatusText is blank.
        // The overflow opens the same detail screen as a tap, but with honours expanded on entry.
        FriendCardHead(
            neighbor.name, neighbor.level, neighbor.isOpen, neighbor.avatarUrl, neighbor.avatarFrameUrl, neighbor.restaurantName,
            neighbor.relationshipStatusText.ifBlank { "赞 ${neighbor.likeCount}" }, neighbor.medals,
            onOpen = { actions.navigateTo(Screen.NeighborDetail(neighbor.restId)) },
            onBadgeClick = { medal -> actions.openNeighborMedalDialog(neighbor.restId, medal) },
            onOverflowClick = { actions.navigateTo(Screen.NeighborDetail(neighbor.restId, expandHonorsOnEnter = true)) },
        )
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Always enabled; what a repeat tap on an already liked neighbour does is decided by
            // likeNeighborFriend.
            FlatPillButton(text = if (neighbor.liked) "已点赞" else "点赞", onClick = { actions.likeNeighborFriend(neighbor.restId) }, height = 28.dp)
            // Checked in order, so friendship wins over an in-flight apply, which wins over
            // applyStatus. For example, a friend whose applyStatus is "PENDING" still shows the
            // friend label.
            val applyText = when {
                neighbor.isFriend -> "已是好友"
                applying -> "申请中..."
                neighbor.applyStatus == "PENDING" -> "已申请"
                neighbor.applyStatus == "INCOMING_PENDING" -> "去处理申请"
                else -> "加好友"
            }
            // Disabled only while this restId is in applyingTargetRestIds. In every other state,
            // including already friends, the tap still calls applyNeighborFriend.
            FlatPillButton(text = applyText, onClick = { actions.applyNeighborFriend(neighbor.restId) }, enabled = !applying, height = 28.dp)
        }
    }
}
