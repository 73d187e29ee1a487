package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendChefBattleRepository
import com.dorbevan.tastytown.data.repository.FriendListRepository
import com.dorbevan.tastytown.data.repository.FriendNeighborRepository
import com.dorbevan.tastytown.data.repository.FriendNotificationRepository
import com.dorbevan.tastytown.data.repository.MedalCatalogRepository
import com.dorbevan.tastytown.data.repository.StaffHireRepository
import com.dorbevan.tastytown.data.repository.StaffRepository
import com.dorbevan.tastytown.data.repository.StaffWorkRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationActionsState
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationTab
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Drives the friend restaurant page. Each kind of load keeps its own Job so a newer request,
 * leaving the page or clearing the session can cancel the one still running.
 */
class FriendActions(
    val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val medalCatalogRepository: MedalCatalogRepository
) : FeatureActions {

    private companion object {
        /**
         * Examples: 0 or less gives "0分钟", 45 gives "45分钟", 120 gives "2小时", and 125 gives
         * "2小时5分钟".
         */
        fun formatActionRemain(minutes: Int): String {
            if (minutes <= 0) return "0分钟"
            val h = minutes / 60
            val m = minutes % 60
            return when {
                h <= 0 -> "${m}分钟"
                m <= 0 -> "${h}小时"
                else -> "${h}小时${m}分钟"
            }
        }
    }

    internal val staffRepository = StaffRepository()
    private val staffHireRepository = StaffHireRepository()
    private val staffWorkRepository = StaffWorkRepository()
    internal val friendChefBattleRepository = FriendChefBattleRepository()
    internal val friendListRepository = FriendListRepository()
    private val friendNeighborRepository = FriendNeighborRepository()
    internal val friendNotificationRepository = FriendNotificationRepository()
    private var friendListLoadJob: Job? = null
    private var friendNotificationLoadJob: Job? = null
    private var friendNotificationMoreLoadJob: Job? = null
    private var staffLoadJob: Job? = null
    private var staffInfoLoadJob: Job? = null
    private var hireLoadJob: Job? = null
    private var staffWorkLoadJob: Job? = null
    private var neighborLoadJob: Job? = null
    private var friendChefBattleJob: Job? = null
    private var publicWallDetailJob: Job? = null
    private var staffPageLoadStartAtMs: Long = 0L
    private var staffWorkPageLoadStartAtMs: Long = 0L

    override fun onEnter() {
        vm.setCurrentPageActions(this)
        // Keeps the tab the user already chose. Only the explicit entry points move the selection.
        refreshFriendNotifications(selectPriorityTab = false)
        // Loads only the currently shown top tab. The other tabs load when they are selected.
        when (vm.homeUiState.value.friend.friendRestaurantTopTab) {
            FriendRestaurantTopTab.Friends -> refreshFriendRestaurantFriends()
            FriendRestaurantTopTab.Staff -> loadStaffPage()
            FriendRestaurantTopTab.Hire -> ensureHireTabLoaded()
            FriendRestaurantTopTab.Work -> loadStaffWorkPage()
            FriendRestaurantTopTab.Neighbors -> refreshNeighborList()
        }
    }

    /**
     * Cancels the page's loads and clears the busy and error flags, but keeps the loaded lists, so
     * a later return shows the old data until the refresh lands.
     */
    override fun onLeave() {
        vm.explanationActions.closeFor(this)
        dismissStaffInfoDialog()
        friendListLoadJob?.cancel()
        friendListLoadJob = null
        friendNotificationMoreLoadJob?.cancel()
        friendNotificationLoadJob?.cancel()
        friendNotificationLoadJob = null
        staffLoadJob?.cancel()
        staffLoadJob = null
        staffPageLoadStartAtMs = 0L
        hireLoadJob?.cancel()
        hireLoadJob = null
        staffWorkLoadJob?.cancel()
        staffWorkLoadJob = null
        staffWorkPageLoadStartAtMs = 0L
        neighborLoadJob?.cancel()
        neighborLoadJob = null
        friendChefBattleJob?.cancel()
        friendChefBattleJob = null
        publicWallDetailJob?.cancel()
        publicWallDetailJob = null
        // Only unregisters if this instance is still current, since another page may already have
        // registered itself.
        if (vm.currentPageActions === this) vm.setCurrentPageActions(null)
        vm.updateFriend {
            it.copy(
                friendRestaurantFriends = it.friendRestaurantFriends.copy(loading = false),
                neighbors = it.neighbors.copy(loading = false),
                friendNotification = it.friendNotification.copy(
                    loading = false,
                    requestLoadingMore = false,
                    feedbackReturning = false,
                    error = null,
                    notificationActions = FriendNotificationActionsState()
                ),
                staffPage = it.staffPage.copy(
                    loading = false,
                    switching = false,
                    upgrading = false,
                    error = null
                ),
                hireTab = it.hireTab.copy(
                    loading = false,
                    refreshing = false,
                    hiring = false
                ),
                staffWorkPage = it.staffWorkPage.copy(
                    buyLoading = false,
                    collectingBenefit = false,
                    starting = false,
                    cancelling = false,
                    replacement = 0L
                )
            )
        }
    }

    /**
     * 退出登录需整页复位，避免沿用上个账号内存在朋友餐厅员工/厨师/兑换等成功态与残留弹层。
     */
    override fun onSessionCleared() {
        vm.explanationActions.closeFor(this)
        dismissStaffInfoDialog()
        dismissMarketWorkReplacementConfirmDialog()
        friendListLoadJob?.cancel()
        friendListLoadJob = null
        friendNotificationMoreLoadJob?.cancel()
        friendNotificationLoadJob?.cancel()
        friendNotificationLoadJob = null
        staffLoadJob?.cancel()
        staffLoadJob = null
        hireLoadJob?.cancel()
        hireLoadJob = null
        staffWorkLoadJob?.cancel()
        staffWorkLoadJob = null
        neighborLoadJob?.cancel()
        neighborLoadJob = null
        friendChefBattleJob?.cancel()
        friendChefBattleJob = null
        publicWallDetailJob?.cancel()
        publicWallDetailJob = null
        staffPageLoadStartAtMs = 0L
        staffWorkPageLoadStartAtMs = 0L
        // Replaces the whole friend state with defaults and carries over only the top tab, so
        // nothing from the previous account survives.
        vm.updateFriend {
            FriendUiState(
                friendRestaurantTopTab = it.friendRestaurantTopTab
            )
        }
        if (vm.currentPageActions === this) vm.setCurrentPageActions(null)
    }

    private fun refreshFriendRestaurantFriends() { loadFriendRestaurantFriends(vm.homeUiState.value.friend.friendRestaurantFriends.page) }

    fun refreshFriendNotifications(selectPriorityTab: Boolean) {
        val current = vm.homeUiState.value.friend.friendNotification
        // A load-more still running would otherwise append an older page onto the fresh page 1.
        friendNotificationMoreLoadJob?.cancel()
        friendNotificationLoadJob?.cancel()
        friendNotificationLoadJob = vmScope.launch {
            vm.updateFriend { state ->
                state.copy(
                    friendNotification = state.friendNotification.copy(
                        loading = true,
                        requestPage = 1,
                        requestTotalCount = 0,
                        requestHasMore = false,
                        requestLoadingMore = false,
                        error = null
                    )
                )
            }
            // Uses the snapshot taken before the loading flags were reset.
            when (val result = friendNotificationRepository.getNotifications(current, 1)) {
                is ApiResult.Ok -> vm.updateFriend { state ->
                    // With selectPriorityTab, open the tab the entry point gives priority to
                    val selectedTab = if (selectPriorityTab) {
                        when (result.data.entryPriorityType) {
                            FriendNotificationEntryType.ReturnLikes -> FriendNotificationTab.ReturnLikes
                            else -> FriendNotificationTab.Requests
                        }
                    } else {
                        state.friendNotification.selectedTab
                    }
                    // The response replaces the whole notification state. Only loading and the
                    // chosen tab are set on top, so any field the response leaves at its default
                    // is reset here too.
                    state.copy(
                        friendNotification = result.data.copy(
                            loading = false,
                            selectedTab = selectedTab
                        )
                    )
                }
                is ApiResult.Err -> vm.updateFriend { state ->
                    state.copy(
                        friendNotification = state.friendNotification.copy(
                            loading = false,
                            error = result.toast ?: result.message
                        )
                    )
                }
            }
        }
    }

    fun loadMoreFriendRequests() {
        val current = vm.homeUiState.value.friend.friendNotification
        // Skips the call while page 1 is loading, while another page is loading, or when the
        // server reported no more pages.
        if (current.loading || current.requestLoadingMore || !current.requestHasMore) return
        friendNotificationMoreLoadJob?.cancel()
        // The flag is set before the launch, so a second call made right away hits the guard above
        // instead of starting a duplicate request.
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    requestLoadingMore = true,
                    notificationActions = FriendNotificationActionsState()
                )
            )
        }
        friendNotificationMoreLoadJob = vmScope.launch {
            // The next page number comes from the snapshot, but the merge below reads the live
            // state.
            when (val result = friendNotificationRepository.getNotifications(current, current.requestPage + 1)) {
                is ApiResult.Ok -> vm.updateFriend { state ->
                    val notification = state.friendNotification
                    // Overlapping pages can repeat requests. distinctBy keeps the first
                    // occurrence, so an item already in the list wins over the copy from the new
                    // page.
                    val requests = (notification.requestItems + result.data.requestItems)
                        .distinctBy { it.applyNo }
                    state.copy(
                        friendNotification = notification.copy(
                            requestItems = requests,
                            pendingRequestCount = result.data.pendingRequestCount,
                            requestPage = result.data.requestPage,
                            requestPageSize = result.data.requestPageSize,
                            requestTotalCount = result.data.requestTotalCount,
                            requestHasMore = result.data.requestHasMore,
                            requestLoadingMore = false,
                            error = null
                        )
                    )
                }
                is ApiResult.Err -> vm.updateFriend { state ->
                    state.copy(
                        friendNotification = state.friendNotification.copy(
                            requestLoadingMore = false,
                            error = result.toast ?: result.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Stops in-flight loads and clears the transient flags, but keeps the lists and the selected
     * tab.
     */
    fun leaveFriendNotifications() {
        friendNotificationLoadJob?.cancel()
        friendNotificationMoreLoadJob?.cancel()
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    loading = false,
                    requestLoadingMore = false,
                    feedbackReturning = false,
                    error = null,
                    notificationActions = FriendNotificationActionsState()
                )
            )
        }
    }

    fun openFriendNotifications() {
        val notification = vm.homeUiState.value.friend.friendNotification
        val targetTab = when (notification.entryPriorityType) {
            FriendNotificationEntryType.Requests -> FriendNotificationTab.Requests
            FriendNotificationEntryType.ReturnLikes -> FriendNotificationTab.ReturnLikes
            // With no priority entry the page falls back to the requests tab.
            FriendNotificationEntryType.None -> FriendNotificationTab.Requests
        }
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    selectedTab = targetTab
                )
            )
        }
        vm.navigateTo(Screen.FriendNotification)
    }

    fun openFriendRequests() {
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    selectedTab = FriendNotificationTab.Requests
                )
            )
        }
        vm.navigateTo(Screen.FriendNotification)
    }

    fun selectFriendNotificationTab(tab: FriendNotificationTab) {
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    selectedTab = tab,
                    feedbackMessage = null,
                    notificationActions = FriendNotificationActionsState()
                )
            )
        }
    }
}
