package com.dorbevan.tastytown.ui.friend.state

import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState
import com.dorbevan.tastytown.ui.friend.contract.FriendNeighborListState
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationUiState
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantFriendsTabState
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchDialogState
import com.dorbevan.tastytown.ui.friend.contract.HireTabUiState
import com.dorbevan.tastytown.ui.friend.contract.StaffFireConfirmDialogUi
import com.dorbevan.tastytown.ui.friend.contract.StaffInfoDialogUi
import com.dorbevan.tastytown.ui.friend.contract.StaffTabUi
import com.dorbevan.tastytown.ui.friend.contract.WorkTabUiState
import com.dorbevan.tastytown.ui.medal.contract.MedalReadOnlyDetailUi

/**
 * 好友页整页 UI 状态；聚合各子状态。
 */
data class FriendUiState(
    val friendRestaurantTopTab: FriendRestaurantTopTab = FriendRestaurantTopTab.Friends,
    val friendRestaurantFriends: FriendRestaurantFriendsTabState = FriendRestaurantFriendsTabState(),
    val neighborList: FriendNeighborListState = FriendNeighborListState(),
    val friendNotification: FriendNotificationUiState = FriendNotificationUiState(),
    /** 好餐友搜索 */
    val friendSearchDialog: FriendSearchDialogState? = null,
    val chefBattleChallengePostDialog: ChefBattleChallengePostDialogState? = null,
    val medalDialog: MedalReadOnlyDetailUi? = null,
    val staffTab: StaffTabUi = StaffTabUi(),
    val staffFireConfirmDialog: StaffFireConfirmDialogUi? = null,
    val staffInfoDialog: StaffInfoDialogUi? = null,
    val hireTab: HireTabUiState = HireTabUiState(),
    val workTab: WorkTabUiState = WorkTabUiState()
)
