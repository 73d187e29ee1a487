/*
 * Drives the friend-restaurant feature: friend notifications, the paged friend list, neighbors,
 * staff, hiring, work and chef battles. Most public methods read a snapshot of vm.homeUiState,
 * reject duplicate or invalid taps, and write a loading or in-flight marker through
 * vm.updateFriend. They then launch a coroutine in the view model's scope that calls a repository
 * and folds the ApiResult back into state, with a snackbar or toast on failure. Each area keeps
 * its latest coroutine in its own Job field, so a new load cancels the one it supersedes. onLeave
 * and onSessionCleared cancel all of these jobs and reset the flags the jobs would have cleared.
 * Per-item sets such as handlingApplyNos, managingRestIds, applyingTargetRestIds and
 * hiringOrderIds block repeat actions on a row until its response arrives. Many state changes are
 * written as FriendUiState-to-FriendUiState functions, either private helpers near the end or the
 * update classes in this package.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendNotificationRepository
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.data.repository.FriendChefBattleRepository
import com.dorbevan.tastytown.data.repository.FriendListRepository
import com.dorbevan.tastytown.data.repository.FriendNeighborRepository
import com.dorbevan.tastytown.data.repository.MedalCatalogRepository
import com.dorbevan.tastytown.data.repository.StaffHireRepository
import com.dorbevan.tastytown.data.repository.StaffRepository
import com.dorbevan.tastytown.data.repository.StaffWorkRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationTab
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestStatus
import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter
import com.dorbevan.tastytown.ui.friend.contract.FriendSortMode
import com.dorbevan.tastytown.ui.friend.contract.FriendSummary
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.friend.StaffWorkPalette
import com.dorbevan.tastytown.ui.friend.contract.StaffInfoDialogUi
import com.dorbevan.tastytown.ui.friend.contract.StaffSortMode
import kotlin.time.Clock
import kotlinx.coroutines.ensureActive
import com.dorbevan.tastytown.ui.friend.contract.HireBonusDecisionUi
import com.dorbevan.tastytown.ui.friend.contract.SalaryTier
import com.dorbevan.tastytown.ui.friend.contract.WorkSalaryTier
import com.dorbevan.tastytown.ui.friend.contract.StaffRowUi
import com.dorbevan.tastytown.ui.friend.contract.StaffSource
import com.dorbevan.tastytown.ui.friend.contract.StaffTabUi
import com.dorbevan.tastytown.ui.friend.contract.WorkOrderCardUi
import com.dorbevan.tastytown.ui.friend.contract.HireFilter
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchDialogState
import com.dorbevan.tastytown.ui.friend.contract.ServantWorkOption
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState
import com.dorbevan.tastytown.ui.friend.contract.StaffFireConfirmDialogUi
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.jvm.internal.Ref

/**
 * vm is both the source of state snapshots and the target of updateFriend, updateHome and
 * updateGlobal. Only the notification repository is passed in; the other repositories are built
 * per instance below. FeatureActions supplies the onEnter, onLeave, onSessionCleared and
 * navigateTo overrides.
 */
class FriendActions(
    internal val vm: HomeViewModel,
    internal val friendNotificationRepository: FriendNotificationRepository,
) : FeatureActions {
    /**
     * Helpers that read nothing but their arguments and never touch vm.
     */
    private companion object {
        /**
         * Formats a minute count as hours and minutes and drops a zero part. For example, 125
         * gives 2小时5分钟, 120 gives 2小时 and 45 gives 45分钟, while 0 or a negative value gives 0分钟.
         * flipFriend uses it for the cupboard cooldown message.
         */
        fun formatActionRemain(minutes: Int): String {
            if (minutes <= 0) return "0分钟"
            val h = minutes / 60
            val m = minutes % 60
            return when {
                h > 0 && m > 0 -> "${h}小时${m}分钟"
                h > 0 -> "${h}小时"
                else -> "${m}分钟"
            }
        }

        /**
         * Builds a minimal work order from a pending bonus decision, so that submitHireMarket
         * serves the NO_BONUS and REPLACE paths too. The id is set to staffWorkStatusId, so the
         * hiringOrderIds guard keys on that value. Only staffWorkStatusId, workNo and the bonus
         * duration come from the decision; the other fields are fixed values.
         */
        fun HireBonusDecisionUi.toWorkOrderPlaceholder(): WorkOrderCardUi = WorkOrderCardUi(
            id = staffWorkStatusId,
            staffWorkStatusId = staffWorkStatusId,
            workNo = workNo,
            nickname = "市场员工",
            salaryTier = SalaryTier.Mid,
            salaryCoins = 0,
            employerBonusPct = 0,
            bonusDurationHours = incomingBonus.durationHours,
        )

        /**
         * Orders staff rows for display. Rows whose source is Self move to the end in their
         * original order. The other rows are sorted by source then staffRestId under BySource, or
         * by remainSeconds then staffRestId under any other mode. Example: ids 7, 3 and 5 with
         * remainSeconds 30, 30 and 10 come out as 5, 3, 7 under ByRemaining, followed by any Self
         * rows.
         */
        fun sortStaffList(list: List<StaffRowUi>, mode: StaffSortMode): List<StaffRowUi> {
            val self = list.filter { it.source == StaffSource.Self }
            val rest = list.filter { it.source != StaffSource.Self }
            val sortedRest = when (mode) {
                StaffSortMode.BySource ->
                    rest.sortedWith(compareBy({ it.source }, { it.staffRestId }))
                else ->
                    rest.sortedWith(compareBy({ it.remainSeconds }, { it.staffRestId }))
            }
            // Because self rows are appended after the sorted rest, the player's own row stays at
            // the bottom under both sort modes.
            return sortedRest + self
        }

        // 员工列表排序键：市场来源优先、剩余时间、来源名、昵称
        private fun staffSourceOrderKey(it: StaffRowUi): Comparable<*>? = it.source != StaffSource.Market

        /**
         * Maps a missing remaining time to Long.MAX_VALUE, so under this key such rows order after
         * every row with a known remaining time.
         */
        private fun staffRemainKey(it: StaffRowUi): Comparable<*>? = it.remainSeconds ?: Long.MAX_VALUE

        /**
         * Compares the source by its enum name, which is alphabetical. The BySource branch of
         * sortStaffList instead compares the enum values themselves, which follows declaration
         * order.
         */
        private fun staffSourceNameKey(it: StaffRowUi): Comparable<*>? = it.source.name

        private fun staffNicknameKey(it: StaffRowUi): Comparable<*>? = it.nickname
    }
    /**
     * Reloads the notification state from page one inside the caller's coroutine. No job field
     * tracks this call, so the cancels in onLeave and refreshFriendNotifications do not reach it,
     * and it does not cancel them either.
     */
    suspend fun loadFriendNotifications(
        current: FriendNotificationUiState,
        selectPriorityTab: Boolean,
    ) {
        // Before the request, the page is set to one and requestHasMore to true. The Ok branch
        // replaces both with the server's values.
        vm.updateFriend { state ->
            state.copy(
                friendNotification = state.friendNotification.copy(
                    requestHasMore = true,
                    requestPage = 1,
                    loading = true,
                    error = null,
                ),
            )
        }

        // Reload from the first page
        when (val result = friendNotificationRepository.getNotifications(current, 1)) {
            is ApiResult.Ok -> vm.updateFriend { state ->
                val nextNotification = result.data.copy(loading = false, error = null)
                // On success the response replaces the whole notification state, including
                // in-flight sets such as handlingApplyNos, with whatever the response carries.
                // With selectPriorityTab, the tab comes from priorityTab(), which keeps the
                // response's own tab when the entry type is None.
                state.copy(
                    friendNotification = if (selectPriorityTab) {
                        nextNotification.copy(
                            selectedTab = nextNotification.priorityTab(),
                        )
                    } else {
                        nextNotification
                    },
                )
            }
            is ApiResult.Err -> {
                // On failure the loaded items stay in place. Only the loading and load-more flags
                // are cleared and the error is recorded, and the same text, toast first, also goes
                // to the snackbar.
                vm.updateFriend { state ->
                    state.copy(
                        friendNotification = state.friendNotification.copy(
                            loading = false,
                            requestLoadingMore = false,
                            error = result.toast ?: result.message,
                        ),
                    )
                }
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Each FriendActions builds its own instances of these repositories with no arguments.
     */
    internal val staffRepository = StaffRepository()

    private val staffHireRepository = StaffHireRepository()

    private val staffWorkRepository = StaffWorkRepository()

    internal val friendChefBattleRepository = FriendChefBattleRepository()

    internal val friendListRepository = FriendListRepository()

    private val friendNeighborRepository = FriendNeighborRepository()

    private val medalCatalogRepository = MedalCatalogRepository()

    /**
     * Latest friend-list page load. loadFriendRestaurantFriends cancels the previous one before
     * launching, so an older page request is not left running beside the new one.
     */
    private var friendListLoadJob: Job? = null

    /**
     * Latest full notification reload from refreshFriendNotifications. A refresh also cancels any
     * load-more, since it resets paging to page one.
     */
    private var friendNotificationLoadJob: Job? = null

    /**
     * Latest load-more of friend requests. It is cancelled by the next load-more, by refreshes, by
     * leaveFriendNotifications, by onLeave and by onSessionCleared.
     */
    private var friendNotificationMoreLoadJob: Job? = null

    /**
     * Shared by loadStaffPage and mutateStaffPage, and also cancelled by startServantWork when
     * staff are lost. A hire or fire therefore cancels a pending page load, and a reload cancels a
     * pending mutation.
     */
    private var staffLoadJob: Job? = null

    /**
     * Holds the revenue-impact request behind the staff info dialog. dismissStaffInfoDialog
     * cancels it, and the ensureActive check in the job keeps a cancelled request from writing
     * into the dialog.
     */
    private var staffInfoLoadJob: Job? = null

    /**
     * Hire-tab page load. ensureHireTabLoaded replaces it, and a completed hire without a bonus
     * decision cancels it so an older page load does not replace the tab returned by the hire.
     */
    private var hireLoadJob: Job? = null

    /**
     * Shared by the work-tab page load, the market broadcast, the market application and servant
     * work. While it is active, each of those entry points returns early, so only one of these
     * work-tab requests runs at a time.
     */
    private var staffWorkLoadJob: Job? = null

    /**
     * Shared by loadNeighborList and searchNeighborByTownId, so starting a search cancels a page
     * load and vice versa.
     */
    private var neighborLoadJob: Job? = null

    /**
     * Holds either a chef battle start or a challenge-post dialog load. challengeFriend and
     * confirmChefBattleChallengePost do not start a new one while it is active.
     */
    private var friendChefBattleJob: Job? = null

    /**
     * Public medal wall detail request. A newer medal request or closeMedalDialog cancels it
     * before anything else happens.
     */
    private var publicWallDetailJob: Job? = null

    /**
     * Wall-clock start of the last staff page load, with 0 meaning none. loadStaffPage skips any
     * call within 2000 ms of it. It is set back to 0 on leave, on session clear and after servant
     * work loses staff, so the next load is not throttled.
     */
    private var staffPageLoadStartAtMs: Long = 0L

    /**
     * Same throttle stamp for the work tab, read by loadStaffWorkPage and reset to 0 on leave and
     * on session clear.
     */
    private var staffWorkPageLoadStartAtMs: Long = 0L

    /**
     * Registers this instance as the current page actions and refreshes notifications while
     * keeping the selected notification tab. It then loads only the data of the top tab currently
     * stored in state.
     */
    override fun onEnter() {
        vm.setCurrentPageActions(this)
        refreshFriendNotifications(selectPriorityTab = false)
        when (vm.homeUiState.value.friend.friendRestaurantTopTab) {
            FriendRestaurantTopTab.Friends -> refreshFriendRestaurantFriends()
            FriendRestaurantTopTab.Staff -> loadStaffPage()
            FriendRestaurantTopTab.Hire -> ensureHireTabLoaded()
            FriendRestaurantTopTab.Work -> loadStaffWorkPage()
            FriendRestaurantTopTab.Neighbors -> refreshNeighborList()
        }
    }

    /**
     * Stops every background job of the page and closes its dialogs. A cancelled job may stop
     * before its own flag resets, so the update below clears the loading, submitting and in-flight
     * markers those jobs would have cleared.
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
        // Unregisters only while this instance is still the current one, so a page that registered
        // itself in the meantime keeps its registration.
        if (vm.currentPageActions === this) vm.setCurrentPageActions(null)
        // Errors are cleared for notifications and staff but kept for the friend list, neighbors,
        // hire and work tabs. hiringOrderIds is emptied, so hireFromWorkOrder no longer treats any
        // order as in flight.
        vm.updateFriend {
            it.copy(
                friendRestaurantFriends = it.friendRestaurantFriends.copy(loading = false),
                neighborList = it.neighborList.copy(loading = false),
                friendNotification = it.friendNotification.copy(
                    loading = false,
                    requestLoadingMore = false,
                    error = null
                ),
                staffTab = it.staffTab.copy(
                    loading = false,
                    error = null
                ),
                hireTab = it.hireTab.copy(
                    loading = false,
                    hiringOrderIds = emptySet()
                ),
                workTab = it.workTab.copy(
                    marketWork = it.workTab.marketWork.copy(loading = false, submitting = false, broadcasting = false),
                    servantWork = it.workTab.servantWork.copy(loading = false, submittingTaskCode = null)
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
        // Clearing both throttle stamps lets the next account load the staff and work pages
        // immediately.
        staffPageLoadStartAtMs = 0L
        staffWorkPageLoadStartAtMs = 0L
        // A brand-new FriendUiState drops every list, dialog and in-flight set from the previous
        // account. Only the selected top tab is carried over, so the page reopens on the same tab.
        vm.updateFriend {
            FriendUiState(
                friendRestaurantTopTab = it.friendRestaurantTopTab
            )
        }
        if (vm.currentPageActions === this) vm.setCurrentPageActions(null)
    }

    /**
     * Reloads the page the friend list is already on. loadFriendRestaurantFriends reuses the
     * filter and sort mode stored in state.
     */
    private fun refreshFriendRestaurantFriends() { loadFriendRestaurantFriends(vm.homeUiState.value.friend.friendRestaurantFriends.page) }

    /**
     * Full notification reload from page one. selectPriorityTab decides whether the response picks
     * the tab or the user's current tab is kept.
     */
    fun refreshFriendNotifications(selectPriorityTab: Boolean) {
        // The repository receives this snapshot as the current state, even if the state changes
        // while the request runs.
        val current = vm.homeUiState.value.friend.friendNotification
        friendNotificationMoreLoadJob?.cancel()
        friendNotificationLoadJob?.cancel()
        friendNotificationLoadJob = vmScope.launch {
            // Paging is reset before the request with requestHasMore set to false.
            // loadMoreFriendRequests stays blocked until the response reports more pages, and it
            // also checks loading.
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
            when (val result = friendNotificationRepository.getNotifications(current, 1)) {
                is ApiResult.Ok -> vm.updateFriend { state ->
                    // With selectPriorityTab, open the tab the entry point gives priority to
                    val selectedTab = if (selectPriorityTab) {
                        // With selectPriorityTab, a ReturnLikes entry opens ReturnLikes, while
                        // Requests and None both open Requests. This differs from priorityTab(),
                        // which keeps the current tab for None.
                        when (result.data.entryPriorityType) {
                            FriendNotificationEntryType.ReturnLikes -> FriendNotificationTab.ReturnLikes
                            else -> FriendNotificationTab.Requests
                        }
                    } else {
                        // Without selectPriorityTab, the tab is read inside the reducer, so a tab
                        // the user picked while the request ran is kept.
                        state.friendNotification.selectedTab
                    }
                    // The response replaces every notification field, including items, counts and
                    // paging, with loading cleared. error is not reset here, so it takes whatever
                    // value the response carries.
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

    /**
     * Appends the next page of friend requests to those already shown. It does nothing while a
     * full load or another load-more is running, or once the server has reported no more pages.
     */
    fun loadMoreFriendRequests() {
        val current = vm.homeUiState.value.friend.friendNotification
        if (current.loading || current.requestLoadingMore || !current.requestHasMore) return
        friendNotificationMoreLoadJob?.cancel()
        // requestLoadingMore is set before launching, so a second tap is caught by the guard above
        // and returns immediately.
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    requestLoadingMore = true
                )
            )
        }
        friendNotificationMoreLoadJob = vmScope.launch {
            // Requests requestPage + 1 from the snapshot. Example: with page 2 loaded it requests
            // page 3; on failure requestPage stays 2, so the next attempt asks for page 3 again.
            when (val result = friendNotificationRepository.getNotifications(current, current.requestPage + 1)) {
                is ApiResult.Ok -> vm.updateFriend { state ->
                    val notification = state.friendNotification
                    // The merged list keeps the first item per applyNo, so an entry already on
                    // screen wins over a duplicate returned because rows shifted between pages.
                    // Example: shown 5, 6 and fetched 6, 7 give 5, 6, 7.
                    val requests = (notification.requestItems + result.data.requestItems)
                        .distinctBy { it.applyNo }
                    // Only the request list and its paging fields are taken from the response.
                    // Interaction items, the selected tab and the in-flight sets stay as they are.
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
     * Stops both notification jobs and clears their flags and error without touching the loaded
     * items.
     */
    fun leaveFriendNotifications() {
        friendNotificationLoadJob?.cancel()
        friendNotificationMoreLoadJob?.cancel()
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    loading = false,
                    requestLoadingMore = false,
                    error = null
                )
            )
        }
    }

    /**
     * Opens the notification screen on the tab the entry priority points at. It uses the already
     * loaded entryPriorityType without a new request, and None falls back to Requests.
     */
    fun openFriendNotifications() {
        val notification = vm.homeUiState.value.friend.friendNotification
        val targetTab = when (notification.entryPriorityType) {
            FriendNotificationEntryType.Requests -> FriendNotificationTab.Requests
            FriendNotificationEntryType.ReturnLikes -> FriendNotificationTab.ReturnLikes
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

    /**
     * Opens the notification screen on the Requests tab whatever the entry priority is.
     * applyNeighborFriend also uses it for INCOMING_PENDING neighbors.
     */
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
                    selectedTab = tab
                )
            )
        }
    }

    /**
     * Accepts or rejects a single friend request. The guards return silently for unknown or
     * already handled items, while accept-all is running, for a non-positive applyNo, and for an
     * applyNo already in flight.
     */
    fun handleFriendRequest(notificationId: String, accepted: Boolean) {
        // 先找到这条好友申请，忽略不存在或已处理过的项。
        val friendState = vm.homeUiState.value.friend
        val current = friendState.friendNotification.requestItems.firstOrNull { it.id == notificationId } ?: return
        if (current.requestStatus != FriendRequestStatus.Pending) return
        if (friendState.friendNotification.acceptingAllRequests) return
        // applyNo keys both the in-flight set and the server call, so a request without a positive
        // applyNo is never sent.
        if (current.applyNo <= 0 || friendState.friendNotification.handlingApplyNos.contains(current.applyNo)) return

        // 请求已发出，先加入处理中集合，避免用户重复点同意或拒绝。
        vm.updateFriend {
            it.copy(
                friendNotification = it.friendNotification.copy(
                    handlingApplyNos = it.friendNotification.handlingApplyNos + current.applyNo,
                ),
            )
        }

        // This coroutine is not stored in a job field, so leaving the page does not cancel it. Its
        // result still updates the list and removes the applyNo from the in-flight set.
        vmScope.launch {
            when (val result = friendNotificationRepository.handleRequest(current.applyNo, accepted)) {
                is ApiResult.Ok -> {
                    // 后端可能把状态改为已同意、已拒绝或已过期，界面以后端返回为准。
                    vm.updateFriend {
                        it.copy(
                            // 后端成功同意后，好友列表也需要重新加载，才能看到新增好友。
                            friendRestaurantFriends = if (result.data.handled &&
                                result.data.item.requestStatus == FriendRequestStatus.Accepted
                            ) {
                                // Marking the friend list uninitialized leaves its items in place.
                                // Reloading them is left to whatever reads the initialized flag.
                                it.friendRestaurantFriends.copy(initialized = false)
                            } else {
                                it.friendRestaurantFriends
                            },
                            friendNotification = it.friendNotification.copy(
                                requestItems = it.friendNotification.requestItems.map { item ->
                                    // 后端可能把状态改为已同意、已拒绝或已过期，界面以后端返回为准。
                                    if (item.applyNo == result.data.item.applyNo) result.data.item else item
                                },
                                handlingApplyNos = it.friendNotification.handlingApplyNos - current.applyNo,
                            ),
                        )
                    }
                    // Refreshes neighbors and notifications after the server answered, so the
                    // neighbor entries and the request list are reloaded with the new relationship
                    // state.
                    onRelationshipChanged()
                    // A blank server toast falls back to a message chosen by outcome. Example:
                    // handled false with status Expired gives 好友申请已过期, handled false with any
                    // other status gives 好友申请已处理, and handled with Accepted gives 已同意好友申请.
                    val toast = result.data.toast.ifBlank {
                        when {
                            !result.data.handled && result.data.item.requestStatus == FriendRequestStatus.Expired ->
                                "好友申请已过期"
                            !result.data.handled -> "好友申请已处理"
                            result.data.item.requestStatus == FriendRequestStatus.Accepted -> "已同意好友申请"
                            result.data.item.requestStatus == FriendRequestStatus.Rejected -> "已拒绝好友申请"
                            else -> "好友申请状态已更新"
                        }
                    }
                    AppEventBus.showSnack(toast)
                }

                is ApiResult.Err -> {
                    // 接口失败时移除处理中状态，用户可以稍后重试。
                    vm.updateFriend {
                        it.copy(
                            friendNotification = it.friendNotification.copy(
                                handlingApplyNos = it.friendNotification.handlingApplyNos - current.applyNo,
                            ),
                        )
                    }
                    // Relationship data is refreshed on failure as well, so neighbors and
                    // notifications are reloaded from the server rather than left as they were
                    // before the tap.
                    onRelationshipChanged()
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Property initializers run in declaration order during construction, so vmScope is set before
     * any method can launch. Every coroutine here runs in the view model's scope and is cancelled
     * when that scope is.
     */
    private val vmScope: CoroutineScope = vm.viewModelScope

    /**
     * Accepts, in one server call, every shown pending request that is not already being handled.
     */
    fun acceptAllFriendRequests() {
        val notificationState = vm.homeUiState.value.friend.friendNotification
        // Returns while acceptingAllRequests is set. The applyNos below are collected from the
        // same snapshot.
        if (notificationState.acceptingAllRequests) return
        // Example: pending items with applyNo 4, 4, 0 and 9, where 9 is already in flight, leave
        // [4]. The 0 is dropped as non-positive and distinct removes the duplicate 4.
        val applyNos = notificationState.requestItems
            .asSequence()
            .filter { item -> item.requestStatus == FriendRequestStatus.Pending }
            .map { item -> item.applyNo }
            .filter { applyNo ->
                applyNo > 0L && applyNo !in notificationState.handlingApplyNos
            }
            .distinct()
            .toList()
        // With nothing to accept, no state is touched and no request is sent.
        if (applyNos.isEmpty()) return
        val applyNoSet = applyNos.toSet()
        // Adds all collected applyNos to the in-flight set in one update, which blocks single
        // accept or reject on those rows until the response arrives.
        vm.updateFriend { state ->
            state.copy(friendNotification = state.friendNotification.copy(
                handlingApplyNos = state.friendNotification.handlingApplyNos + applyNoSet
            ))
        }
        vmScope.launch {
            when (val result = friendNotificationRepository.acceptAllRequests(applyNos)) {
                is ApiResult.Ok -> {
                    // Items the server returned replace the local rows with the same applyNo. Rows
                    // the server left out keep their old state.
                    val updatedByApplyNo = result.data.items.associateBy { it.applyNo }
                    // Only whether any accepted rest id exists matters: if at least one request
                    // became Accepted, the friend list is marked uninitialized.
                    val acceptedRestIds = result.data.items
                        .filter { it.requestStatus == FriendRequestStatus.Accepted }
                        .map { it.restId }
                        .toSet()
                    vm.updateFriend { state ->
                        val notification = state.friendNotification
                        state.copy(
                            friendNotification = notification.copy(
                                handlingApplyNos = state.friendNotification.handlingApplyNos - applyNoSet,
                                requestItems = notification.requestItems.map { item ->
                                    updatedByApplyNo[item.applyNo] ?: item
                                },
                                acceptingAllRequests = false
                            ),
                            friendRestaurantFriends = if (acceptedRestIds.isEmpty()) {
                                state.friendRestaurantFriends
                            } else {
                                state.friendRestaurantFriends.copy(
                                    initialized = false
                                )
                            }
                        )
                    }
                    // Relationship data is refreshed on both outcomes, after the in-flight set has
                    // been cleared.
                    onRelationshipChanged()
                    // The fallback toast uses handledCount from the response, e.g. 已同意3个好友申请 when
                    // three requests were handled.
                    val msg = result.data.toast.ifBlank {
                        "已同意${result.data.handledCount}个好友申请"
                    }
                    AppEventBus.showSnack(msg)
                }

                is ApiResult.Err -> {
                    vm.updateFriend { state ->
                        state.copy(friendNotification = state.friendNotification.copy(
                            handlingApplyNos = state.friendNotification.handlingApplyNos - applyNoSet,
                            acceptingAllRequests = false
                        ))
                    }
                    onRelationshipChanged()
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Opens a requester's restaurant. An Accepted request opens the friend detail screen, while
     * Pending, Rejected and Expired requests open the neighbor detail screen. expandHonors is
     * passed through unchanged.
     */
    fun openFriendRequestProfile(notificationId: String, expandHonors: Boolean) {
        val request = vm.homeUiState.value.friend.friendNotification.requestItems
            .firstOrNull { it.id == notificationId }
            ?: return
        when (request.requestStatus) {
            FriendRequestStatus.Accepted -> vm.navigateTo(
                Screen.FriendDetail(targetRestId = request.restId, expandHonorsOnEnter = expandHonors)
            )

            FriendRequestStatus.Pending,
            FriendRequestStatus.Rejected,
            FriendRequestStatus.Expired -> vm.navigateTo(
                Screen.NeighborDetail(neighborId = request.restId, expandHonorsOnEnter = expandHonors)
            )
        }
    }

    /**
     * Shows the medal dialog for a medal on a requester's badge wall, taking the rest id from the
     * request. Unknown notification ids are ignored.
     */
    fun openFriendRequestBadgeMedal(notificationId: String, medal: MedalPublicWallItemUi) {
        val request = vm.homeUiState.value.friend.friendNotification.requestItems
            .firstOrNull { it.id == notificationId } ?: return
        openPublicWallMedalDialog(request.restId, medal.medalCode)
    }

    /**
     * Return-like entries always open the friend detail screen, with no status check, unlike
     * request profiles.
     */
    fun openReturnLikeProfile(
        notificationId: String,
        expandHonors: Boolean = false
    ) {
        val interaction = vm.homeUiState.value.friend.friendNotification.interactionItems
            .firstOrNull { it.id == notificationId } ?: return
        vm.navigateTo(Screen.FriendDetail(targetRestId = interaction.restId, expandHonorsOnEnter = expandHonors))
    }

    /**
     * Same as openFriendRequestBadgeMedal, but takes the rest id from an interaction item.
     */
    fun openReturnLikeBadgeMedal(notificationId: String, medal: MedalPublicWallItemUi) {
        val interaction = vm.homeUiState.value.friend.friendNotification.interactionItems
            .firstOrNull { it.id == notificationId } ?: return
        openPublicWallMedalDialog(interaction.restId, medal.medalCode)
    }

    /**
     * Returns a like for one interaction. The call is ignored while return-all runs, when the like
     * was already returned, for a non-positive rest id, and while that rest id is in flight.
     */
    fun returnLike(notificationId: String) {
        val notificationState = vm.homeUiState.value.friend.friendNotification
        val interaction = notificationState.interactionItems
            .firstOrNull { it.id == notificationId } ?: return
        if (notificationState.returningAllLikes ||
            interaction.likedBack ||
            interaction.restId <= 0L ||
            interaction.restId in notificationState.returningLikeRestIds
        ) {
            return
        }
        // Without a current access token nothing is marked or sent. The token captured here is
        // handed to the coroutine below.
        val access = TokenManager.currentAccess() ?: return
        vm.updateFriend { state ->
            state.copy(friendNotification = state.friendNotification.copy(
                returningLikeRestIds = state.friendNotification.returningLikeRestIds + interaction.restId
            ))
        }
        // The suspend returnLike overload does the work with the captured token. The coroutine is
        // not stored in a job field, so onLeave does not cancel it.
        vmScope.launch {
            returnLike(sessionAccess = access, interaction = interaction)
        }
    }

    /**
     * Returns likes, in one call to the suspend returnLikeAll overload, to every interaction not
     * yet liked back.
     */
    fun returnLikeAll() {
        val notificationState = vm.homeUiState.value.friend.friendNotification
        if (notificationState.returningAllLikes) return
        // Example: interactions with rest ids 3, 3, 8 and 0, none liked back and 8 already in
        // flight, leave [3].
        val friendRestIds = notificationState.interactionItems
            .asSequence()
            .filter { item -> !item.likedBack }
            .map { item -> item.restId }
            .filter { restId ->
                restId > 0L && restId !in notificationState.returningLikeRestIds
            }
            .distinct()
            .toList()
        if (friendRestIds.isEmpty()) return
        val friendRestIdSet = friendRestIds.toSet()
        // The token check comes after the list is built but before any state change, so a missing
        // token leaves returningAllLikes and the in-flight set untouched.
        val access = TokenManager.currentAccess() ?: return
        vm.updateFriend { state ->
            state.copy(
                friendNotification = state.friendNotification.copy(
                    returningAllLikes = true,
                    returningLikeRestIds = state.friendNotification.returningLikeRestIds + friendRestIdSet
                )
            )
        }
        vmScope.launch {
            returnLikeAll(access, friendRestIds, friendRestIdSet)
        }
    }

    /**
     * Checks only the loaded friend-list page, comparing userId with the given player id, so a
     * friend listed on another page gives false.
     */
    fun isKnownFriend(playerId: Long): Boolean =
        vm.homeUiState.value.friend.friendRestaurantFriends.items.any { it.userId == playerId }

    /**
     * Switching the top tab closes the explanation, staff info and replacement dialogs, and
     * selectTopTab clears the fire confirmation. The new tab's loader then starts; the Staff, Work
     * and Hire loaders skip while their tab is already loading.
     */
    fun selectFriendRestaurantTopTab(tab: FriendRestaurantTopTab) {
        vm.explanationActions.closeFor(this)
        dismissStaffInfoDialog()
        dismissMarketWorkReplacementConfirmDialog()
        vm.updateFriend { state -> selectTopTab(tab, state) }
        // The Friends tab also refreshes notifications, keeping the current notification tab.
        if (tab == FriendRestaurantTopTab.Friends) {
            refreshFriendNotifications(selectPriorityTab = false)
            refreshFriendRestaurantFriends()
        }
        if (tab == FriendRestaurantTopTab.Hire) {
            ensureHireTabLoaded()
        }
        if (tab == FriendRestaurantTopTab.Staff) {
            loadStaffPage()
        }
        if (tab == FriendRestaurantTopTab.Work) {
            loadStaffWorkPage()
        }
        if (tab == FriendRestaurantTopTab.Neighbors) {
            refreshNeighborList()
        }
    }

    /**
     * setSortMode already resets the page to one, and the load below requests page one with the
     * new mode.
     */
    fun setFriendSortMode(mode: FriendSortMode) {
        vm.updateFriend { state -> setSortMode(mode, state) }
        loadFriendRestaurantFriends(page = 1)
    }

    /**
     * The dialog is seeded with the filter currently applied to the list, so it opens with the
     * active search values.
     */
    fun openFriendSearchDialog() {
        val current = vm.homeUiState.value.friend.friendRestaurantFriends.filter
        vm.updateFriend { state -> openSearchDialog(current, state) }
    }

    fun closeFriendSearchDialog() {
        vm.updateFriend { state -> closeSearchDialog(state) }
    }

    /**
     * The state update stores the filter, resets the page to one and closes the dialog before the
     * reload starts.
     */
    fun applyFriendSearchFilter(filter: FriendSearchFilter) {
        vm.updateFriend { state -> applyFriendSearchFilterState(filter, state) }
        loadFriendRestaurantFriends(page = 1)
    }

    /**
     * Opens a medal only for a rest id present in the loaded friend page.
     * openPublicWallMedalDialog then validates the id and the medal code.
     */
    fun openFriendMedalDialog(targetRestId: Long, medal: MedalPublicWallItemUi) {
        val summary = vm.homeUiState.value.friend.friendRestaurantFriends.items.firstOrNull { item ->
            item.restId == targetRestId
        } ?: return
        openPublicWallMedalDialog(restId = summary.restId, medalCode = medal.medalCode)
    }

    /**
     * Same check, made against the loaded neighbor page.
     */
    fun openNeighborMedalDialog(neighborId: Long, medal: MedalPublicWallItemUi) {
        val isKnownNeighbor = vm.homeUiState.value.friend.neighborList.items.any { item ->
            item.restId == neighborId
        }
        if (!isKnownNeighbor) {
            return
        }
        openPublicWallMedalDialog(restId = neighborId, medalCode = medal.medalCode)
    }

    /**
     * Fetches medal detail for a restaurant's public wall and stores it as the friend medal
     * dialog. Non-positive rest ids and blank codes are ignored. A failure only shows a snackbar
     * and leaves any open dialog as it was.
     */
    private fun openPublicWallMedalDialog(restId: Long, medalCode: String) {
        if (restId <= 0L || medalCode.isBlank()) {
            return
        }
        publicWallDetailJob?.cancel()
        publicWallDetailJob = vmScope.launch {
            when (val result = medalCatalogRepository.getPublicWallDetail(medalCode, restId)) {
                is ApiResult.Ok -> {
                    vm.updateFriend { state -> state.copy(medalDialog = result.data) }
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Cancels a detail request that is still running before the dialog is cleared.
     */
    fun closeMedalDialog() {
        publicWallDetailJob?.cancel()
        publicWallDetailJob = null
        vm.updateFriend { state -> closeMedalDialogState(state) }
    }

    /**
     * Likes a friend from the friend list. The liked flag of the loaded row decides whether a
     * request is sent at all.
     */
    fun likeFriend(friendRestId: Long) {
        val current = vm.homeUiState.value.friend.friendRestaurantFriends.items.firstOrNull { item ->
            item.restId == friendRestId
        } ?: return
        submitFriendLike(friendRestId, current.liked)
    }

    /**
     * A neighbor can only be liked when it is already a friend; otherwise a snackbar appears and
     * no request is sent.
     */
    fun likeNeighborFriend(friendRestId: Long) {
        val current = vm.homeUiState.value.friend.neighborList.items.firstOrNull { item ->
            item.restId == friendRestId
        } ?: return
        if (!current.isFriend) {
            AppEventBus.showSnack("仅好友可点赞")
            return
        }
        submitFriendLike(friendRestId, current.liked)
    }

    /**
     * Shared path for both like entry points. An already liked row shows a snackbar, and a missing
     * access token returns silently. Otherwise the suspend overload runs with the captured token.
     */
    private fun submitFriendLike(friendRestId: Long, liked: Boolean) {
        if (liked) {
            AppEventBus.showSnack("今天已经点赞过了")
            return
        }
        val sessionAccess = TokenManager.currentAccess() ?: return
        vmScope.launch {
            submitFriendLike(sessionAccess, friendRestId)
        }
    }

    /**
     * Deletes a friend. managingRestIds blocks a second delete, block or staff action on the same
     * row while the request runs.
     */
    fun deleteFriend(friendRestId: Long) {
        val current = vm.homeUiState.value.friend.friendRestaurantFriends
        val target = current.items.firstOrNull { item -> item.restId == friendRestId } ?: return
        if (current.managingRestIds.contains(target.restId)) {
            return
        }
        markFriendManaging(target.restId, managing = true)
        vmScope.launch {
            when (val result = friendListRepository.deleteFriend(target.restId)) {
                is ApiResult.Ok -> {
                    // The row is removed locally first, and the page to reload comes from that
                    // removal; it moves back one page when the current page became empty.
                    val reloadPage = removeFriendFromCurrentPage(result.data.restId)
                    AppEventBus.showSnack(result.data.toast.ifBlank { "已删除好友" })
                    // Reloading fetches the server's view of that page, filling the gap left by
                    // the removed friend.
                    loadFriendRestaurantFriends(page = reloadPage)
                    onRelationshipChanged()
                }
                is ApiResult.Err -> {
                    // Only the failure branch clears the managing mark here. On success,
                    // removeFriendFromCurrentPageState has already removed it.
                    markFriendManaging(target.restId, managing = false)
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Same flow as deleteFriend, using the block call. A row already being managed is ignored
     * without a message.
     */
    fun blockFriend(friendRestId: Long) {
        val currentFriends = vm.homeUiState.value.friend.friendRestaurantFriends
        val targetFriend = currentFriends.items.firstOrNull { it.restId == friendRestId } ?: return
        if (!currentFriends.managingRestIds.contains(targetFriend.restId)) {
            markFriendManaging(targetFriend.restId, managing = true)
            vmScope.launch {
                when (val result = friendListRepository.blockFriend(targetFriend.restId)) {
                    is ApiResult.Ok -> {
                        val reloadPage = removeFriendFromCurrentPage(result.data.restId)
                        val message = result.data.toast.ifBlank { "已拉黑好友" }
                        AppEventBus.showSnack(message)
                        loadFriendRestaurantFriends(reloadPage)
                        onRelationshipChanged()
                    }

                    is ApiResult.Err -> {
                        markFriendManaging(targetFriend.restId, managing = false)
                        AppEventBus.showSnack(result.toast ?: result.message)
                    }
                }
            }
        }
    }

    /**
     * Hires or fires a friend as staff from the friend list. Each rejection shows a snackbar. A
     * hired friend goes through the fire confirmation dialog, while a hire is sent right away.
     */
    fun toggleFriendStaffEmploy(friend: FriendSummary) {
        val currentFriends = vm.homeUiState.value.friend.friendRestaurantFriends
        val targetFriend = currentFriends.items.firstOrNull { it.restId == friend.restId }
        if (targetFriend == null) {
            AppEventBus.showSnack("好友状态已变化，请刷新后重试")
            return
        }
        if (currentFriends.managingRestIds.contains(targetFriend.restId)) {
            AppEventBus.showSnack("${targetFriend.staffEmployActionText.ifBlank { "操作" }}处理中，请稍候")
            return
        }
        if (!targetFriend.canStaffEmployAction) {
            AppEventBus.showSnack(targetFriend.staffEmployDisableReason.ifBlank { "当前不可操作" })
            return
        }

        // In this method, the status string HIRED is the only value treated as hired; any other
        // status leads to a hire request.
        if (targetFriend.staffEmploymentStatus == "HIRED") {
            requestStaffFireConfirmation(
                staffRestId = targetFriend.restId,
                staffName = targetFriend.name,
                sourceTab = FriendRestaurantTopTab.Friends,
            )
        } else {
            submitFriendStaffEmploy(friendRestId = targetFriend.restId, wasHired = false)
        }
    }

    /**
     * Rechecks the row at submit time because the fire path reaches here from the confirmation
     * dialog, and the friend list may have reloaded since it opened.
     */
    private fun submitFriendStaffEmploy(friendRestId: Long, wasHired: Boolean) {
        val currentFriends = vm.homeUiState.value.friend.friendRestaurantFriends
        val targetFriend = currentFriends.items.firstOrNull { it.restId == friendRestId }
        // wasHired must match the row's current HIRED state. A fire confirmed for a friend no
        // longer hired, or a hire for a friend now hired, is rejected.
        if (targetFriend == null || (targetFriend.staffEmploymentStatus == "HIRED") != wasHired) {
            AppEventBus.showSnack("好友状态已变化，请刷新后重试")
            return
        }
        if (currentFriends.managingRestIds.contains(targetFriend.restId)) {
            AppEventBus.showSnack("${targetFriend.staffEmployActionText.ifBlank { "操作" }}处理中，请稍候")
            return
        }
        if (!targetFriend.canStaffEmployAction) {
            AppEventBus.showSnack(targetFriend.staffEmployDisableReason.ifBlank { "当前不可操作" })
            return
        }
        // Marks the row as managed before launching. The suspend overload receives the snapshot of
        // the list as previousTab.
        markFriendManaging(targetFriend.restId, managing = true)
        vmScope.launch {
            submitFriendStaffEmploy(
                isEmployed = wasHired,
                memberSummary = targetFriend,
                previousTab = currentFriends,
            )
        }
    }

    /**
     * Adds or removes one rest id in managingRestIds around each friend-list mutation.
     */
    internal fun markFriendManaging(friendRestId: Long, managing: Boolean) {
        vm.updateFriend {
            markFriendManagingState(
                managing = managing,
                friendRestId = friendRestId,
                state = it,
            )
        }
    }

    /**
     * Opens a friend's cupboard screen, or shows the cooldown message when flipping is not
     * allowed.
     */
    fun flipFriend(targetRestId: Long) {
        val friend = vm.homeUiState.value.friend.friendRestaurantFriends.items
            .firstOrNull { it.restId == targetRestId } ?: return

        if (!friend.canFlip) {
            // Example: flipRemainMinutes of 90 appears as 1小时30分钟 in the message.
            AppEventBus.showSnack("${friend.name} 的橱柜冷却中，${formatActionRemain(friend.flipRemainMinutes)}后可翻")
            return
        }
        vm.navigateTo(
            Screen.FriendCupboard(
                targetRestId = friend.restId,
                friendName = friend.name,
            )
        )
    }

    /**
     * Starts a chef battle with a friend according to the action type the server attached to the
     * friend row.
     */
    fun challengeFriend(targetRestId: Long) {
        val friend = vm.homeUiState.value.friend.friendRestaurantFriends.items
            .firstOrNull { it.restId == targetRestId } ?: return
        if (!friend.chefBattle.button.enabled) {
            AppEventBus.showSnack(friend.chefBattle.status.reason.ifBlank { "当前不可切磋" })
            return
        }
        if (friend.restId <= 0L) {
            AppEventBus.showSnack("好友状态已变化，请刷新后重试")
            return
        }

        // Name fallback order: restaurant name, then friend name, then a fixed label.
        val opponentName = friend.restaurantName.ifBlank { friend.name.ifBlank { "对手餐厅" } }
        // A blank action type is treated as DISABLED and, like every other unmatched type, only
        // shows the status reason.
        when (friend.chefBattle.action.type.ifBlank { "DISABLED" }) {
            "DIRECT_START" -> {
                // The != true check also passes when no job exists yet. While a battle start or
                // dialog load is active, a second tap does nothing.
                if (friendChefBattleJob?.isActive != true) {
                    friendChefBattleJob = vmScope.launch { FriendActionsStartFriendChefBattle(this@FriendActions, friend.restId, opponentName, false)() }
                }
            }

            "USE_CHALLENGE_POST" -> {
                if (friendChefBattleJob?.isActive != true) {
                    // USE_CHALLENGE_POST loads the challenge post dialog instead of starting the
                    // battle. confirmChefBattleChallengePost starts the battle afterwards.
                    friendChefBattleJob = vmScope.launch { ChefBattleChallengePostDialogLoader(this@FriendActions, friend.restId, opponentName).load() }
                }
            }

            else -> {
                AppEventBus.showSnack(friend.chefBattle.status.reason.ifBlank { "当前不可切磋" })
            }
        }
    }

    fun closeChefBattleChallengePostDialog() {
        vm.updateFriend { closeChefBattleChallengePostDialogState(it) }
    }

    /**
     * Opens the global purchase dialog for the post's goods code from the open challenge dialog. A
     * blank code shows a snackbar instead.
     */
    fun buyChefBattleChallengePost() {
        val active = vm.homeUiState.value.friend.chefBattleChallengePostDialog ?: return
        val goodsCode = active.challengePost.goodsCode
        if (goodsCode.isBlank()) {
            AppEventBus.showSnack("当前无可购买道具")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode)
    }

    /**
     * Starts a battle that uses a challenge post. It needs an open dialog that is not already
     * submitting, at least one owned post and a positive opponent rest id.
     */
    fun confirmChefBattleChallengePost() {
        val dialog = vm.homeUiState.value.friend.chefBattleChallengePostDialog ?: return
        if (dialog.submitting) return
        if (dialog.challengePost.ownedCount <= 0L) {
            AppEventBus.showSnack("切磋帖不足")
            return
        }
        val opponentRestId = dialog.opponentRestId
        if (opponentRestId <= 0L) {
            AppEventBus.showSnack("对手已变化，请刷新后重试")
            return
        }
        val opponentName = dialog.opponentName.ifBlank {
            dialog.opponentNameFallback.ifBlank { "对手餐厅" }
        }
        vm.updateFriend {
            it.copy(chefBattleChallengePostDialog = dialog.copy(submitting = true))
        }
        if (friendChefBattleJob?.isActive == true) return
        friendChefBattleJob = vmScope.launch {
            when (val result = friendChefBattleRepository.start(opponentRestId, opponentName, true)) {
                is ApiResult.Ok -> {
                    val data = result.data.data
                    // Assets from the response update the global balances before the dialog
                    // closes.
                    vm.updateGlobal { it.withAssets(result.data.assets) }
                    vm.updateFriend { it.copy(chefBattleChallengePostDialog = null) }
                    // The record detail state is seeded with the returned record, with loading
                    // already false, before navigating to its screen.
                    vm.updateFriendChefBattleRecordDetail {
                        it.copy(
                            currentRecordId = data.recordId,
                            currentRecord = data,
                            loading = false,
                            error = null
                        )
                    }
                    navigateTo(Screen.FriendChefBattleRecordDetail(data.recordId))
                }
                is ApiResult.Err -> {
                    val current = vm.homeUiState.value.friend.chefBattleChallengePostDialog
                    // submitting is reset only when the open dialog still targets the same
                    // opponent, so a dialog opened for someone else in the meantime is left alone.
                    if (current != null && current.opponentRestId == opponentRestId) {
                        vm.updateFriend {
                            it.copy(chefBattleChallengePostDialog = current.copy(submitting = false))
                        }
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Adds oil to a friend's restaurant. addingOil is one flag for the whole list, so only one
     * add-oil request runs at a time. A friend whose oil cannot be added gets a snackbar.
     */
    fun addOilToFriend(friendRestId: Long) {
        val friendRestaurantFriends = vm.homeUiState.value.friend.friendRestaurantFriends
        if (friendRestaurantFriends.addingOil) return
        val friend = friendRestaurantFriends.items.find { it.restId == friendRestId } ?: return
        if (!friend.canAddOil) {
            AppEventBus.showSnack(friend.name + " 的油壶已满")
            return
        }
        vm.updateFriend {
            it.copy(
                friendRestaurantFriends = it.friendRestaurantFriends.copy(addingOil = true)
            )
        }
        vmScope.launch {
            // try/finally clears addingOil on success, on failure and on cancellation alike.
            try {
                when (val result = friendListRepository.addOilToFriend(friendRestId)) {
                    is ApiResult.Ok -> {
                        val data = result.data
                        vm.updateHome { current ->
                            val updatedItems = current.friend.friendRestaurantFriends.items.map { item ->
                                if (item.restId == data.restId) {
                                    // Only the matching row is patched from the response. isOpen
                                    // is derived as any status other than CLOSED.
                                    item.copy(
                                        isOpen = data.operationStatus != "CLOSED",
                                        canAddOil = data.canAddOil,
                                        operationStatus = data.operationStatus,
                                        operationStatusText = data.operationStatusText
                                    )
                                } else {
                                    item
                                }
                            }
                            // Gold coins are replaced with the balance from the response, in the
                            // same update as the row.
                            current.copy(
                                globalUiState = current.globalUiState.copy(goldCoins = data.goldCoins),
                                friend = current.friend.copy(
                                    friendRestaurantFriends = current.friend.friendRestaurantFriends.copy(items = updatedItems)
                                )
                            )
                        }
                        AppEventBus.showSnack(data.toast.ifBlank { "已为好友添油" })
                        val latestFriendRestaurantFriends = vm.homeUiState.value.friend.friendRestaurantFriends
                        // With the closed-only filter on, a friend whose status is no longer
                        // CLOSED no longer fits the list, so the current page is reloaded.
                        if (latestFriendRestaurantFriends.filter.onlyClosed && data.operationStatus != "CLOSED") {
                            loadFriendRestaurantFriends(latestFriendRestaurantFriends.page)
                        }
                    }
                    is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
                }
            } finally {
                vm.updateFriend {
                    it.copy(
                        friendRestaurantFriends = it.friendRestaurantFriends.copy(addingOil = false)
                    )
                }
            }
        }
    }

    fun goFriendFirstPage() {
        loadFriendRestaurantFriends(1)
    }

    fun goFriendPrevPage() {
        val state = vm.homeUiState.value.friend.friendRestaurantFriends
        // Example: from page 1 the previous page is still 1.
        loadFriendRestaurantFriends((state.page - 1).coerceAtLeast(1))
    }

    fun goFriendNextPage() {
        val state = vm.homeUiState.value.friend.friendRestaurantFriends
        // Example: page 3 of 3 stays 3. With totalPages 0 the value becomes 0, and
        // loadFriendRestaurantFriends raises it to 1.
        loadFriendRestaurantFriends((state.page + 1).coerceAtMost(state.totalPages))
    }

    fun goFriendLastPage() {
        val state = vm.homeUiState.value.friend.friendRestaurantFriends
        // A totalPages of 0 also ends up as page 1, because the loader coerces the page to at
        // least one.
        loadFriendRestaurantFriends(state.totalPages)
    }

    /**
     * Clears the friend list's loading flag, then reloads neighbors and notifications. The friend
     * list itself is not reloaded here; callers reload it or mark it uninitialized.
     */
    fun onRelationshipChanged() {
        vm.updateFriend {
            onRelationshipChangedState(it)
        }
        refreshNeighborList()
        refreshFriendNotifications(false)
    }

    /**
     * Repeats the active town search when one is stored; otherwise reloads the current neighbor
     * page.
     */
    private fun refreshNeighborList() {
        val state = vm.homeUiState.value.friend.neighborList
        if (state.searchTownId.isBlank()) {
            loadNeighborList(state.page)
            return
        }
        searchNeighborByTownId(state.searchTownId)
    }

    /**
     * Searches neighbors by town id after trimming it. The search replaces a running neighbor
     * load, and the trimmed id is stored so that refreshNeighborList repeats the search.
     */
    fun searchNeighborByTownId(townId: String) {
        val normalizedTownId = townId.trim()
        neighborLoadJob?.cancel()
        neighborLoadJob = vmScope.launch {
            vm.updateFriend {
                it.copy(
                    neighborList = it.neighborList.copy(
                        page = 1,
                        total = 0,
                        loading = true,
                        error = null,
                        searchTownId = normalizedTownId
                    )
                )
            }
            when (val result = friendNeighborRepository.searchNeighbor(normalizedTownId)) {
                is ApiResult.Ok -> {
                    vm.updateFriend {
                        it.copy(
                            neighborList = result.data.copy(
                                loading = false,
                                error = null,
                                searchTownId = normalizedTownId
                            )
                        )
                    }
                    // An empty result is not treated as an error: the list is replaced, and only a
                    // snackbar reports that nothing matched.
                    if (result.data.items.isEmpty()) {
                        AppEventBus.showSnack("没有找到这个街坊")
                    }
                }

                is ApiResult.Err -> {
                    vm.updateFriend {
                        // On failure total drops to 0, but the previous items stay in state.
                        it.copy(
                            neighborList = it.neighborList.copy(
                                total = 0,
                                loading = false,
                                error = result.toast ?: result.message,
                                searchTownId = normalizedTownId
                            )
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Sends a friend application to a neighbor. The guards, in order, reject existing friends and
     * blacklisted players, open the request list for INCOMING_PENDING, and report an outgoing
     * application that is already pending.
     */
    fun applyNeighborFriend(targetRestId: Long) {
        val item = vm.homeUiState.value.friend.neighborList.items.firstOrNull { it.restId == targetRestId } ?: return
        if (item.isFriend) {
            AppEventBus.showSnack("已经是好友了")
            return
        }
        if (item.relationshipStatus == "BLACKLISTED") {
            AppEventBus.showSnack("黑名单玩家不能添加好友")
            return
        }
        // For INCOMING_PENDING, the request list is opened instead of sending an application.
        if (item.applyStatus == "INCOMING_PENDING") {
            openFriendRequests()
            return
        }
        if (item.applyStatus == "PENDING") {
            AppEventBus.showSnack("已发送好友申请")
            return
        }
        // A rest id already in applyingTargetRestIds has a request in flight, so the tap is
        // ignored.
        if (vm.homeUiState.value.friend.neighborList.applyingTargetRestIds.contains(targetRestId)) {
            return
        }
        // Marks the rest id as applying before the request; both branches remove it again.
        vm.updateFriend {
            applyNeighborFriendState(targetRestId, it)
        }
        vmScope.launch {
            when (val result = friendNeighborRepository.applyFriend(targetRestId)) {
                is ApiResult.Ok -> {
                    vm.updateFriend {
                        it.copy(
                            neighborList = it.neighborList.copy(
                                applyingTargetRestIds = it.neighborList.applyingTargetRestIds - targetRestId,
                                items = it.neighborList.items.map { summary ->
                                    if (summary.restId == result.data.targetRestId) {
                                        // The row is matched by the targetRestId in the response
                                        // and receives its new applyStatus and applyNo.
                                        summary.copy(
                                            applyStatus = result.data.applyStatus,
                                            applyNo = result.data.applyNo
                                        )
                                    } else {
                                        summary
                                    }
                                }
                            )
                        )
                    }
                    onRelationshipChanged()
                    // The server can answer with INCOMING_PENDING, in which case the request list
                    // is opened after the state update.
                    if (result.data.applyStatus == "INCOMING_PENDING") {
                        openFriendRequests()
                    }
                    AppEventBus.showSnack(result.data.toast.ifBlank { "已发送好友申请" })
                }

                is ApiResult.Err -> {
                    vm.updateFriend {
                        it.copy(
                            neighborList = it.neighborList.copy(
                                applyingTargetRestIds = it.neighborList.applyingTargetRestIds - targetRestId
                            )
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Clearing a search loads page one. The loading update keeps searchTownId, which changes only
     * when the Ok branch of loadNeighborList swaps in the whole neighborList from the response.
     */
    fun clearNeighborSearch() {
        loadNeighborList(1)
    }

    fun goNeighborFirstPage() {
        loadNeighborList(1)
    }

    fun goNeighborPrevPage() {
        val state = vm.homeUiState.value.friend.neighborList
        loadNeighborList((state.page - 1).coerceAtLeast(1))
    }

    fun goNeighborNextPage() {
        val state = vm.homeUiState.value.friend.neighborList
        // The next page is capped at totalPages.
        loadNeighborList((state.page + 1).coerceAtMost(state.totalPages))
    }

    fun goNeighborLastPage() {
        val state = vm.homeUiState.value.friend.neighborList
        loadNeighborList(state.totalPages)
    }

/**
 * 好友域 action：好友邻居列表 + 好友餐厅列表分页 / 搜索 / 排序。
 *
 * 持有 [vm] + vmScope + 两个 repo + 两个自管 loadJob。
 */

    /**
     * 加载好友邻居列表。
     * 好友面板 loading=true 占位 → [FriendNeighborRepository.getNeighbors] → Ok 写
     * neighborList / Err 写错误 + Toast。重复调用取消上一次。
     */
    private fun loadNeighborList(page: Int) {
        neighborLoadJob?.cancel()
        neighborLoadJob = vmScope.launch {
            vm.updateFriend {
                it.copy(
                    neighborList = it.neighborList.copy(
                        loading = true,
                        error = null,
                        page = page.coerceAtLeast(1),
                        pageSize = 10,
                    ),
                )
            }
            // The page size is fixed at 10, both in state and in the request.
            val result = friendNeighborRepository.getNeighbors(
                page = page,
                pageSize = 10,
            )
            when (result) {
                is ApiResult.Ok -> vm.updateFriend {
                    // Success replaces the whole neighbor list, including searchTownId and
                    // applyingTargetRestIds, with the response.
                    it.copy(neighborList = result.data.copy(loading = false, error = null))
                }
                is ApiResult.Err -> {
                    vm.updateFriend {
                        it.copy(
                            neighborList = it.neighborList.copy(
                                loading = false,
                                error = result.toast ?: result.message,
                            ),
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /** 加载好友餐厅好友列表。 */
    internal fun loadFriendRestaurantFriends(page: Int) {
        // The request parameters are taken from this snapshot before launching, so a later filter
        // or sort change needs a new call.
        val snap = vm.homeUiState.value.friend.friendRestaurantFriends
        val newState = snap.copy(page = page.coerceAtLeast(1), loading = true, error = null)
        friendListLoadJob?.cancel()
        friendListLoadJob = vmScope.launch {
            vm.updateFriend {
                val ft = it.friendRestaurantFriends
                // managingRestIds and addingOil come from the live state, not the snapshot,
                // because deletes, blocks and add-oil requests may be running and updating them.
                it.copy(friendRestaurantFriends = newState.copy(managingRestIds = ft.managingRestIds, addingOil = ft.addingOil))
            }
            val result = friendListRepository.getFriends(
                current = newState,
                page = newState.page,
                pageSize = newState.pageSize,
                sortMode = newState.sortMode,
                filter = newState.filter,
            )
            when (result) {
                is ApiResult.Ok -> vm.updateFriend {
                    val loaded = result.data
                    // The loaded page keeps the requested sort mode and filter, and again the live
                    // managing set and addingOil flag.
                    it.copy(friendRestaurantFriends = loaded.copy(sortMode = newState.sortMode, filter = newState.filter, loading = false, error = null, managingRestIds = it.friendRestaurantFriends.managingRestIds, addingOil = it.friendRestaurantFriends.addingOil))
                }
                is ApiResult.Err -> {
                    vm.updateFriend {
                        it.copy(friendRestaurantFriends = it.friendRestaurantFriends.copy(loading = false, error = result.toast ?: result.message))
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Opens the staff info dialog in loading state at once, then fills it with the revenue impact
     * from the repository or with an error.
     */
    fun showStaffOverviewInfo() {
        staffInfoLoadJob?.cancel()
        vm.updateFriend { state ->
            state.copy(staffInfoDialog = StaffInfoDialogUi(loading = true, error = null, content = null))
        }
        staffInfoLoadJob = vmScope.launch {
            val result = staffRepository.getRevenueImpact()
            // ensureActive makes a job cancelled by dismissStaffInfoDialog stop here instead of
            // writing its result.
            ensureActive()
            vm.updateFriend { state ->
                // The dialog may have been dismissed while the request was running.
                val dialog = state.staffInfoDialog ?: return@updateFriend state
                val ui = when (result) {
                    is ApiResult.Ok -> dialog.copy(loading = false, error = null, content = result.data)
                    is ApiResult.Err -> dialog.copy(loading = false, error = result.toast ?: result.message)
                }
                state.copy(staffInfoDialog = ui)
            }
        }
    }

    /**
     * Cancels the pending load and removes the dialog. It is also called on leave, on session
     * clear and on top-tab change.
     */
    fun dismissStaffInfoDialog() {
        staffInfoLoadJob?.cancel()
        staffInfoLoadJob = null
        vm.updateFriend { state -> state.copy(staffInfoDialog = null) }
    }

    /**
     * Opens a shared explanation dialog owned by this instance, which closeFor(this) closes on
     * leave and on tab change. The rules text comes from the lambda passed last.
     */
    fun showStaffBonusHelp() {
        vm.explanationActions.open(
            this,
            "人才外援加成说明",
            StaffWorkPalette.RulesDialogStyle
        ) { staffRepository.getBonusRules() }
    }

    fun showStaffVipLockedHint() {
        vm.vipDialogActions.openVipDialog()
    }

    fun loadStaffPage() {
        val cur = vm.homeUiState.value.friend.staffTab
        val nowMs = Clock.System.now().toEpochMilliseconds()
        // Skip while loading or when a load started within the last 2 seconds.
        if (cur.loading) return
        // The stamp is set before the request, so a failed load also blocks retries for 2 seconds.
        // Example: a load started at 10000 ms blocks calls up to 12000 ms, and a call at 12001 ms
        // goes through.
        if (staffPageLoadStartAtMs > 0L && nowMs - staffPageLoadStartAtMs <= 2000L) return
        staffPageLoadStartAtMs = nowMs
        staffLoadJob?.cancel()
        staffLoadJob = vmScope.launch {
            vm.updateFriend { state -> state.copy(staffTab = state.staffTab.copy(loading = true, error = null)) }
            when (val res = staffRepository.getPage()) {
                is ApiResult.Ok -> {
                    // The sort mode is read from the live state when the response arrives, so a
                    // toggle made during the load is applied before sorting.
                    val loadedTab = res.data.copy(
                        loading = false,
                        initialized = true,
                        error = null,
                        sortMode = vm.homeUiState.value.friend.staffTab.sortMode
                    )
                    val sortedStaffTab = applyStaffSort(loadedTab)
                    vm.updateFriend { state -> state.copy(staffTab = sortedStaffTab) }
                }
                is ApiResult.Err -> {
                    val errMsg = res.toast ?: res.message
                    // initialized becomes true even on failure, with the error kept in the tab.
                    vm.updateFriend { state -> state.copy(staffTab = state.staffTab.copy(loading = false, initialized = true, error = errMsg)) }
                    AppEventBus.showSnack(errMsg)
                }
            }
        }
    }

    /**
     * ByRemaining becomes BySource and every other mode becomes ByRemaining. The loaded list is
     * re-sorted in the same update, without a request.
     */
    fun toggleStaffSortMode() {
        vm.updateFriend { state ->
            val nextSortMode = if (state.staffTab.sortMode == StaffSortMode.ByRemaining) {
                StaffSortMode.BySource
            } else {
                StaffSortMode.ByRemaining
            }
            val nextTab = applyStaffSort(
                staffTab = state.staffTab.copy(sortMode = nextSortMode)
            )
            state.copy(staffTab = nextTab)
        }
    }

    /**
     * Puts the player on their own staff through mutateStaffPage. onFinished runs after the
     * response, whether it succeeded or failed.
     */
    fun hireSelf(onFinished: () -> Unit) {
        mutateStaffPage(
            successMessage = "自己已上岗",
            call = { staffRepository.hireSelf() },
            onFinished = onFinished
        )
    }

    /**
     * Opens the fire confirmation for a staff row that allows firing. Nothing happens while the
     * tab is loading.
     */
    fun fireStaff(staffRestId: Long) {
        val current = vm.homeUiState.value.friend.staffTab
        val target = current.staffList.find { it.staffRestId == staffRestId } ?: return
        if (current.loading || !target.canFire) return
        requestStaffFireConfirmation(
            staffRestId = staffRestId,
            staffName = target.nickname,
            sourceTab = FriendRestaurantTopTab.Staff
        )
    }

    /**
     * The dialog records which tab asked, so confirmStaffFire can route to the matching request.
     */
    private fun requestStaffFireConfirmation(
        staffRestId: Long,
        staffName: String,
        sourceTab: FriendRestaurantTopTab
    ) {
        vm.updateFriend { state ->
            state.copy(
                staffFireConfirmDialog = StaffFireConfirmDialogUi(
                    staffRestId = staffRestId,
                    staffName = staffName,
                    sourceTab = sourceTab
                )
            )
        }
    }

    fun dismissStaffFireConfirmation() {
        vm.updateFriend { state -> state.copy(staffFireConfirmDialog = null) }
    }

    /** 确认解雇：好友页走聘用关系提交，员工页走解雇接口。 */
    fun confirmStaffFire() {
        val dialog = vm.homeUiState.value.friend.staffFireConfirmDialog ?: return
        // The dialog is closed before the checks, so it is gone even when the target turns out to
        // have changed.
        dismissStaffFireConfirmation()
        when (dialog.sourceTab) {
            FriendRestaurantTopTab.Friends -> submitFriendStaffEmploy(dialog.staffRestId, wasHired = true)
            FriendRestaurantTopTab.Staff -> {
                val staffTab = vm.homeUiState.value.friend.staffTab
                val target = staffTab.staffList.firstOrNull { it.staffRestId == dialog.staffRestId }
                // Rechecked because the staff list may have reloaded between opening and
                // confirming.
                if (staffTab.loading || target == null || !target.canFire) {
                    AppEventBus.showSnack("员工状态已变化，请刷新后重试")
                    return
                }
                // No onFinished work is needed here, so an empty lambda is passed.
                mutateStaffPage(
                    successMessage = "解雇成功",
                    call = { staffRepository.fire(dialog.staffRestId) },
                ) { }
            }
            else -> Unit
        }
    }

    /** 员工行点击：打开对应餐厅详情。 */
    fun openStaffRow(row: StaffRowUi) {
        // Market and Self rows open the neighbor detail and Friend rows open the friend detail. A
        // non-positive rest id shows a snackbar instead.
        when (row.source) {
            StaffSource.Market, StaffSource.Self -> {
                if (row.staffRestId <= 0L) {
                    AppEventBus.showSnack("玩家状态已变化，请刷新后重试")
                    return
                }
                navigateTo(Screen.NeighborDetail(row.staffRestId))
            }
            StaffSource.Friend -> {
                if (row.staffRestId <= 0L) {
                    AppEventBus.showSnack("好友状态已变化，请刷新后重试")
                    return
                }
                navigateTo(Screen.FriendDetail(row.staffRestId))
            }
        }
    }

    /** 去人才市场 → 聘用子 Tab。 */
    fun staffGoTalentMarket() {
        selectFriendRestaurantTopTab(FriendRestaurantTopTab.Hire)
    }

    /**
     * Runs one staff mutation and replaces the whole staff tab with the server's result. It
     * cancels any pending staff page load first, since the two share staffLoadJob.
     */
    private fun mutateStaffPage(
        successMessage: String,
        call: suspend () -> ApiResult<StaffTabUi>,
        onFinished: () -> Unit,
    ) {
        staffLoadJob?.cancel()
        staffLoadJob = vmScope.launch {
            vm.updateFriend { it.copy(staffTab = it.staffTab.copy(loading = true, error = null)) }
            when (val r = call()) {
                is ApiResult.Ok -> {
                    // The returned tab is re-sorted with the live sort mode and marked
                    // initialized.
                    val merged = applyStaffSort(
                        r.data.copy(
                            sortMode = vm.homeUiState.value.friend.staffTab.sortMode,
                            loading = false,
                            error = null,
                            initialized = true,
                        ),
                    )
                    vm.updateFriend { it.copy(staffTab = merged) }
                    AppEventBus.showSnack(successMessage)
                }
                is ApiResult.Err -> {
                    val msg = r.toast ?: r.message
                    vm.updateFriend {
                        it.copy(staffTab = it.staffTab.copy(loading = false, error = msg))
                    }
                    AppEventBus.showSnack(msg)
                }
            }
            // onFinished runs after either branch, once the state and snackbar are updated.
            onFinished()
        }
    }

    /**
     * Loads the hire tab for the current filter. refresh is passed through to the repository, and
     * replaceLoading lets a filter switch cancel and replace a load already running.
     */
    private fun ensureHireTabLoaded(
        refresh: Boolean = false,
        replaceLoading: Boolean = false,
    ) {
        val current = vm.homeUiState.value.friend.hireTab
        if (current.loading && !replaceLoading) return
        hireLoadJob?.cancel()
        // The filter is captured here, so a response for a filter the user has since left is
        // dropped in both branches.
        val requestedFilter = current.selectedFilter
        vm.updateFriend { ensureHireTabLoadedState(it) }
        hireLoadJob = vmScope.launch {
            // The repository receives the snapshot from before the loading update, with the
            // captured filter, as its seed.
            val seed = current.copy(selectedFilter = requestedFilter)
            when (val result = staffHireRepository.getPage(seed, refresh)) {
                is ApiResult.Ok -> {
                    vm.updateFriend {
                        // Discards the response when the selected filter changed while it ran.
                        if (it.hireTab.selectedFilter != requestedFilter) it else {
                            // hiringOrderIds and bonusDecision come from the live state, since
                            // hires run outside hireLoadJob and may have changed them.
                            val currentState = it.hireTab
                            it.copy(
                                hireTab = result.data.copy(
                                    hiringOrderIds = currentState.hiringOrderIds,
                                    bonusDecision = currentState.bonusDecision,
                                ),
                            )
                        }
                    }
                }
                is ApiResult.Err -> {
                    vm.updateFriend {
                        if (it.hireTab.selectedFilter != requestedFilter) it else {
                            // On failure the order list is emptied rather than left showing the
                            // previous orders.
                            it.copy(
                                hireTab = it.hireTab.copy(
                                    loading = false,
                                    error = result.toast ?: result.message,
                                    orders = emptyList(),
                                ),
                            )
                        }
                    }
                    // The snackbar appears only for the filter still selected, so errors from a
                    // filter the user left are not shown.
                    if (vm.homeUiState.value.friend.hireTab.selectedFilter == requestedFilter)
                        AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * With no refreshes left, the reason is shown as a 5-second toast and nothing is loaded.
     */
    fun refreshHireTab() {
        val current = vm.homeUiState.value.friend.hireTab
        if (current.refreshRemaining <= 0) {
            AppEventBus.toast(null, current.refreshUnavailableReason, durationMs = 5000L)
        } else {
            ensureHireTabLoaded(refresh = true)
        }
    }

    /**
     * Selecting the current filter does nothing. Otherwise the orders are cleared at once, and the
     * load replaces any running one.
     */
    fun selectHireFilter(filter: HireFilter) {
        if (vm.homeUiState.value.friend.hireTab.selectedFilter == filter) return
        vm.updateFriend { selectHireFilterState(filter, it) }
        ensureHireTabLoaded(refresh = false, replaceLoading = true)
    }

    fun openHireHelpDialog() {
        vm.explanationActions.open(
            this,
            title = "雇佣说明",
            style = StaffWorkPalette.RulesDialogStyle,
        ) { staffHireRepository.getRules() }
    }

    /**
     * Opens the worker's restaurant as a neighbor detail for a loaded order.
     */
    fun openHireWorkOrderProfile(orderId: Long) {
        val order = vm.homeUiState.value.friend.hireTab.orders.firstOrNull { it.id == orderId } ?: return
        navigateTo(Screen.NeighborDetail(neighborId = order.workerRestId))
    }

    /**
     * Hires from a market order with bonus mode AUTO. Orders not AVAILABLE show their disable
     * reason for 5 seconds, and an order already being hired is ignored.
     */
    fun hireFromWorkOrder(orderId: Long) {
        val state = vm.homeUiState.value.friend.hireTab
        val order = state.orders.firstOrNull { it.id == orderId } ?: return
        if (order.hireStatus != "AVAILABLE") {
            AppEventBus.toast(
                null,
                order.baseDisableReason,
                durationMs = 5000L,
            )
            return
        }
        if (state.hiringOrderIds.contains(orderId)) return
        submitHireMarket(order = order, bonusMode = "AUTO", replaceEmployStatusId = null)
    }

    /**
     * Drops the pending bonus decision without hiring.
     */
    fun dismissHireBonusDecision() {
        vm.updateFriend { dismissHireBonusDecisionState(it) }
    }

    /**
     * Sends the hire described by the pending decision again with bonus mode NO_BONUS.
     */
    fun hireWithoutIncomingBonus() {
        val decision = vm.homeUiState.value.friend.hireTab.bonusDecision ?: return
        submitHireMarket(
            order = decision.toWorkOrderPlaceholder(),
            bonusMode = "NO_BONUS",
            replaceEmployStatusId = null,
        )
    }

    /**
     * Sends the hire described by the pending decision again with bonus mode REPLACE and the given
     * employment status id.
     */
    fun replaceHireBonus(replaceEmployStatusId: Long) {
        val decision = vm.homeUiState.value.friend.hireTab.bonusDecision ?: return
        submitHireMarket(
            order = decision.toWorkOrderPlaceholder(),
            bonusMode = "REPLACE",
            replaceEmployStatusId = replaceEmployStatusId,
        )
    }

    /**
     * Sends a market hire and folds the result into the hire tab. The order id is added to
     * hiringOrderIds first and removed again on both success and failure, so each order has at
     * most one hire in flight.
     */
    private fun submitHireMarket(
        order: WorkOrderCardUi,
        bonusMode: String? = null,
        replaceEmployStatusId: Long? = null,
    ) {
        if (order.id in vm.homeUiState.value.friend.hireTab.hiringOrderIds) return
        vm.updateFriend { s ->
            s.copy(hireTab = s.hireTab.copy(
                hiringOrderIds = s.hireTab.hiringOrderIds + order.id,
                error = null,
            ))
        }
        // requestState is read after the marking update, so the repository sees this order as in
        // flight, and the filter the hire was made under is kept for the checks below.
        val requestState = vm.homeUiState.value.friend.hireTab
        vmScope.launch {
            when (
                val r = staffHireRepository.hireMarket(
                    order.staffWorkStatusId,
                    order.workNo,
                    requestState,
                    bonusMode ?: "AUTO",
                    replaceEmployStatusId,
                )
            ) {
                is ApiResult.Ok -> {
                    // When the response carries a bonus decision, the current tab is kept, only
                    // the decision is stored, the order is released and no toast is shown.
                    val bonusDecision = r.data.hireTab.bonusDecision
                    if (bonusDecision == null) {
                        // Without a decision, a running hire-tab load is cancelled so that it does
                        // not replace the tab taken from this response.
                        hireLoadJob?.cancel()
                    }
                    vm.updateHome { home ->
                        val current = home.friend.hireTab
                        val loaded = r.data.hireTab
                        val nextTab = when {
                            bonusDecision != null -> current.copy(
                                error = null,
                                hiringOrderIds = current.hiringOrderIds - order.id,
                                bonusDecision = bonusDecision,
                            )
                            // The returned tab is used only if the user is still on the filter the
                            // hire was made under. Otherwise the current tab is kept and then
                            // reloaded below.
                            current.selectedFilter == requestState.selectedFilter ->
                                loaded.copy(hiringOrderIds = current.hiringOrderIds - order.id)
                            else -> current.copy(hiringOrderIds = current.hiringOrderIds - order.id)
                        }
                        val nextFriend = home.friend.copy(hireTab = nextTab)
                        val coins = r.data.goldCoins
                        // goldCoins is optional; when present it replaces the global balance,
                        // converted to Long.
                        val nextGlobal = if (coins != null) {
                            home.globalUiState.copy(goldCoins = coins.toLong())
                        } else home.globalUiState
                        home.copy(
                            friend = nextFriend,
                            globalUiState = nextGlobal,
                        )
                    }
                    if (bonusDecision == null &&
                        vm.homeUiState.value.friend.hireTab.selectedFilter != requestState.selectedFilter
                    ) {
                        ensureHireTabLoaded(replaceLoading = true)
                    }
                    if (bonusDecision == null) {
                        AppEventBus.toast(null, r.data.toast, durationMs = 5000L)
                    }
                }

                is ApiResult.Err -> {
                    // The error is written into the tab only if the filter has not changed; the
                    // snackbar is shown either way.
                    vm.updateFriend { s ->
                        val h = s.hireTab
                        s.copy(
                            hireTab = h.copy(
                                hiringOrderIds = h.hiringOrderIds - order.id,
                                error = if (h.selectedFilter == requestState.selectedFilter) {
                                    r.toast ?: r.message
                                } else h.error,
                            )
                        )
                    }
                    AppEventBus.showSnack(r.toast ?: r.message)
                }
            }
        }
    }

    /**
     * Loads the work tab. It skips while any work-tab job runs, while the market section is
     * loading, or within 2000 ms of the last start. For example, a start at 5000 ms blocks calls
     * through 7000 ms.
     */
    private fun loadStaffWorkPage() {
        val cur = vm.homeUiState.value.friend.workTab
        val now = Clock.System.now().toEpochMilliseconds()
        if (staffWorkLoadJob?.isActive == true) return
        if (cur.marketWork.loading) return
        if (staffWorkPageLoadStartAtMs > 0 && now - staffWorkPageLoadStartAtMs <= 2000L) return
        staffWorkPageLoadStartAtMs = now
        staffWorkLoadJob?.cancel()
        staffWorkLoadJob = vmScope.launch {
            // LoadStaffWorkPageWorkTabUpdate marks both sections loading before the request. The
            // repository then receives the work tab as read after that update.
            vm.updateFriend(LoadStaffWorkPageWorkTabUpdate())
            when (val result = staffWorkRepository.getPage(vm.homeUiState.value.friend.workTab)) {
                is ApiResult.Ok -> {
                    vm.updateFriend(StaffWorkTabOkUpdate(result))
                }
                is ApiResult.Err -> {
                    vm.updateFriend(StaffWorkTabErrUpdate(result))
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun openMarketWorkIncomeDialog() {
        vm.updateFriend(MarketWorkIncomeWorkTabUpdate())
    }

    fun selectMarketWorkTier(tier: WorkSalaryTier) {
        vm.updateFriend(SelectMarketWorkTierUpdate(tier))
    }

    fun dismissMarketBroadcastConfirmDialog() {
        vm.updateFriend(DismissMarketBroadcastConfirmDialogWorkTabUpdate())
    }

    fun dismissServantWorkResult() {
        vm.updateFriend(DismissServantWorkResultWorkTabUpdate())
    }

    /**
     * Opens the rules explanation owned by this instance, so leaving the page closes it.
     */
    fun openMarketWorkRulesDialog() {
        vm.explanationActions.open(
            owner = this,
            title = "去人才市场打工规则",
            style = StaffWorkPalette.RulesDialogStyle,
            load = { staffWorkRepository.getRules() },
        )
    }

    /**
     * Inline equivalent of DismissMarketWorkIncomeDialogWorkTabUpdate.
     */
    fun dismissMarketWorkIncomeDialog() {
        vm.updateFriend { s -> s.copy(workTab = s.workTab.copy(marketWork = s.workTab.marketWork.copy(showIncomeDialog = false))) }
    }

    /**
     * Opens the broadcast confirmation. An active broadcast gets its own message. Otherwise the
     * dialog opens only when broadcasting is allowed and no load, submit or broadcast is in
     * progress; if not, the button text explains the refusal.
     */
    fun openMarketBroadcastConfirmDialog() {
        val current = vm.homeUiState.value.friend.workTab.marketWork
        if (current.broadcastActive) {
            AppEventBus.showSnack("集市传音已在推荐中展示，稍后再来看看雇佣情况")
            return
        }
        if (current.canBroadcast && !current.loading && !current.submitting && !current.broadcasting) {
            vm.updateFriend { friend ->
                friend.copy(
                    workTab = friend.workTab.copy(
                        marketWork = friend.workTab.marketWork.copy(showBroadcastConfirmDialog = true),
                    ),
                )
            }
        } else {
            AppEventBus.showSnack(current.broadcastButtonText.ifBlank { "当前不可集市传音" })
        }
    }

    fun confirmMarketBroadcast() {
        // While another work-tab job runs, the call returns and the dialog stays open.
        if (staffWorkLoadJob?.isActive == true) return
        val current = vm.homeUiState.value.friend.workTab.marketWork
        // If the state no longer allows a broadcast, the dialog is closed and the button text is
        // shown.
        if (!current.canBroadcast || current.loading || current.submitting || current.broadcasting) {
            vm.updateFriend { friend ->
                friend.copy(
                    workTab = friend.workTab.copy(
                        marketWork = friend.workTab.marketWork.copy(showBroadcastConfirmDialog = false),
                    ),
                )
            }
            AppEventBus.showSnack(current.broadcastButtonText.ifBlank { "当前不可集市传音" })
            return
        }
        staffWorkLoadJob?.cancel()
        staffWorkLoadJob = vmScope.launch {
            // The dialog is closed and broadcasting is set inside the job, before the request
            // reads the work tab.
            vm.updateFriend { friend ->
                friend.copy(
                    workTab = friend.workTab.copy(
                        marketWork = friend.workTab.marketWork.copy(showBroadcastConfirmDialog = false, broadcasting = true),
                    ),
                )
            }
            val baseState = vm.homeUiState.value.friend.workTab
            when (val result = staffWorkRepository.broadcast(baseState)) {
                is ApiResult.Ok -> {
                    // Success replaces the whole work tab with the response and clears its three
                    // busy flags.
                    vm.updateFriend { friend ->
                        friend.copy(
                            workTab = result.data.copy(
                                marketWork = result.data.marketWork.copy(loading = false, submitting = false, broadcasting = false),
                            ),
                        )
                    }
                    AppEventBus.showSnack("集市传音已发布")
                }
                is ApiResult.Err -> {
                    // The stored error is the raw message, while the snackbar prefers the toast
                    // text.
                    vm.updateFriend { friend ->
                        friend.copy(
                            workTab = friend.workTab.copy(
                                marketWork = friend.workTab.marketWork.copy(
                                    broadcasting = false,
                                    error = result.message,
                                ),
                            ),
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun requestMarketWorkApplication(onFinished: () -> Unit) {
        submitMarketWorkApplication(onFinished, replacementConfirmed = false)
    }

    fun dismissMarketWorkReplacementConfirmDialog() {
        vm.updateFriend { friend ->
            friend.copy(
                workTab = friend.workTab.copy(
                    marketWork = friend.workTab.marketWork.copy(showReplacementConfirmDialog = false),
                ),
            )
        }
    }

    /**
     * Runs only while the replacement dialog is open. It closes the dialog and submits with the
     * replacement already confirmed.
     */
    fun confirmMarketWorkReplacement(onFinished: () -> Unit) {
        val current = vm.homeUiState.value.friend.workTab.marketWork
        if (!current.showReplacementConfirmDialog) return
        dismissMarketWorkReplacementConfirmDialog()
        submitMarketWorkApplication(onFinished, replacementConfirmed = true)
    }

    /**
     * Submits a market work application for a salary tier and, on success, shows the yuanbao
     * reward. onFinished is called after the request's result is applied; the early returns never
     * call it.
     */
    private fun submitMarketWorkApplication(
        onFinished: () -> Unit,
        replacementConfirmed: Boolean,
    ) {
        // An active work-tab job stops the call silently.
        if (staffWorkLoadJob?.isActive == true) return
        val current = vm.homeUiState.value.friend.workTab.marketWork
        if (!current.canSubmit || current.loading || current.submitting) {
            AppEventBus.showSnack(current.statusText.ifBlank { "当前不可提交" })
            return
        }
        // Without an explicit selection, fall back to the first enabled salary tier.
        val tierCode =
            current.selectedTierCode.ifBlank {
                // Example: with no selected tier and tiers A (disabled), B and C (enabled), tier B
                // is sent. If no tier is enabled, tierCode is empty and the snackbar below
                // follows.
                current.salaryTiers.firstOrNull { it.enabled }?.tierCode ?: ""
            }
        if (tierCode.isBlank()) {
            AppEventBus.showSnack("暂无可选工资档位")
            return
        }
        // A non-blank replacementConfirmText asks for confirmation first. The dialog opens and
        // nothing is sent until confirmMarketWorkReplacement calls back with replacementConfirmed
        // true.
        if (!replacementConfirmed && current.employerBonus.replacementConfirmText.isNotBlank()) {
            vm.updateFriend { friend ->
                friend.copy(
                    workTab = friend.workTab.copy(
                        marketWork = friend.workTab.marketWork.copy(
                            showReplacementConfirmDialog = true,
                            error = null,
                        ),
                    ),
                )
            }
            return
        }
        staffWorkLoadJob?.cancel()
        staffWorkLoadJob = vmScope.launch {
            vm.updateFriend { friend ->
                friend.copy(
                    workTab = friend.workTab.copy(
                        marketWork = friend.workTab.marketWork.copy(
                            submitting = true,
                            error = null,
                        ),
                    ),
                )
            }
            val baseState = vm.homeUiState.value.friend.workTab
            when (val result = staffWorkRepository.submit(tierCode, baseState)) {
                is ApiResult.Ok -> {
                    // The new yuanbao balance and the returned work page are written in one home
                    // update.
                    vm.updateHome { home ->
                        home.copy(
                            globalUiState = home.globalUiState.copy(yuanbao = result.data.yuanbao),
                            friend = home.friend.copy(workTab = result.data.page),
                        )
                    }
                    // The reward notification uses the reward amount and its display text from the
                    // response.
                    vm.rewardNotificationActions.show(
                        message = "打工申请已提交，元宝先到账～",
                        rewards =
                            listOf(
                                RewardNotificationItemUi(
                                    goodsCode = "YUANBAO",
                                    goodsName = "元宝",
                                    quantity = result.data.rewardYuanbao,
                                    quantityText = result.data.quantityText,
                                ),
                            ),
                        title = "打工奖励",
                    )
                }
                is ApiResult.Err -> {
                    vm.updateFriend { friend ->
                        friend.copy(
                            workTab = friend.workTab.copy(
                                marketWork = friend.workTab.marketWork.copy(
                                    submitting = false,
                                    error = result.message,
                                ),
                            ),
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
            onFinished()
        }
    }

    /**
     * Key used for friend requests in the in-flight set.
     */
    private fun applyNoOf(it: FriendRequestNotificationUi) = it.applyNo

    /**
     * True for a positive applyNo not already being handled, the same rule as the accept-all
     * filter.
     */
    private fun isNewApplyNo(notificationState: FriendNotificationUiState, it: Long) =
        it > 0 && it !in notificationState.handlingApplyNos

    private fun isPendingRequest(it: FriendRequestNotificationUi) =
        it.requestStatus == FriendRequestStatus.Pending

    /**
     * Runs a system servant task. It is refused while a work-tab job runs, while the servant
     * section is loading or submitting, when the option cannot execute, or when its task code is
     * blank.
     */
    fun startServantWork(option: ServantWorkOption) {
        if (staffWorkLoadJob?.isActive == true) return
        val currentWorkTab = vm.homeUiState.value.friend.workTab
        if (currentWorkTab.servantWork.loading || currentWorkTab.servantWork.submittingTaskCode != null) return
        if (!option.canExecute) {
            AppEventBus.showSnack(option.workStatusText.ifBlank { "当前不可打工" })
            return
        }
        val taskCode = option.taskCode
        if (taskCode.isBlank()) {
            AppEventBus.showSnack("打工任务已变化，请刷新后重试")
            return
        }
        staffWorkLoadJob?.cancel()
        staffWorkLoadJob = vmScope.launch {
            // submittingTaskCode marks which task is running, and the previous result dialog is
            // cleared before the request.
            vm.updateFriend { friendState ->
                friendState.copy(
                    workTab = friendState.workTab.copy(
                        servantWork = friendState.workTab.servantWork.copy(
                            submittingTaskCode = taskCode,
                            error = null,
                            resultDialog = null
                        )
                    )
                )
            }
            when (val result = staffWorkRepository.executeSystemWork(
                taskCode = taskCode,
                previous = vm.homeUiState.value.friend.workTab
            )) {
                is ApiResult.Ok -> {
                    vm.updateFriend { friendState ->
                        val payload = result.data
                        // The response replaces the work tab except for the market section, which
                        // is kept from the current state.
                        friendState.copy(
                            workTab = payload.copy(
                                marketWork = friendState.workTab.marketWork,
                                servantWork = payload.servantWork.copy(
                                    submittingTaskCode = null,
                                    loading = false,
                                    error = null
                                )
                            )
                        )
                    }
                    // A result dialog carries the new gold balance, which is applied to the global
                    // state.
                    result.data.servantWork.resultDialog?.let { dialog ->
                        vm.updateGlobal { it.copy(goldCoins = dialog.goldCoins) }
                        // When staff were lost, the staff, friend and hire tabs are reloaded. The
                        // staff throttle stamp and loading flag are reset first, because
                        // loadStaffPage would otherwise return early.
                        if (dialog.lostStaffCount > 0) {
                            staffLoadJob?.cancel()
                            staffPageLoadStartAtMs = 0L
                            vm.updateFriend { friendState ->
                                friendState.copy(
                                    staffTab = friendState.staffTab.copy(
                                        loading = false
                                    )
                                )
                            }
                            loadStaffPage()
                            refreshFriendRestaurantFriends()
                            // ensureHireTabLoaded still skips if the hire tab is loading, since
                            // replaceLoading is not set here.
                            ensureHireTabLoaded()
                        }
                    }
                }

                is ApiResult.Err -> {
                    vm.updateFriend { friendState ->
                        friendState.copy(
                            workTab = friendState.workTab.copy(
                                servantWork = friendState.workTab.servantWork.copy(
                                    submittingTaskCode = null,
                                    error = result.toast ?: result.message
                                )
                            )
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    /**
     * Navigation is forwarded to the view model; the methods above call this override.
     */
    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    /**
     * Reducer that closes the search and fire dialogs and clears the loading flags and servant
     * submission in the staff, hire and work tabs. It does not cancel any job.
     */
    private fun resetTabsOnLeave(
        it: FriendUiState
    ): FriendUiState {
        val resetStaffTab = it.staffTab.copy(
            loading = false
        )
        val resetHireTab = it.hireTab.copy(
            loading = false
        )
        val resetWorkTab = it.workTab.copy(
            marketWork = it.workTab.marketWork.copy(
                loading = false
            ),
            servantWork = it.workTab.servantWork.copy(
                loading = false,
                submittingTaskCode = null
            )
        )
        return it.copy(
            friendSearchDialog = null,
            staffTab = resetStaffTab,
            staffFireConfirmDialog = null,
            hireTab = resetHireTab,
            workTab = resetWorkTab
        )
    }

    /**
     * Reducer that closes only the friend search and fire confirmation dialogs.
     */
    private fun clearFriendSession(it: FriendUiState): FriendUiState {
        return it.copy(
            friendSearchDialog = null,
            staffFireConfirmDialog = null
        )
    }

    /**
     * Reducer that marks a request load-more as running and clears its load-more error.
     */
    private fun markFriendRequestsLoadingMore(it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                requestLoadingMore = true,
                requestLoadMoreError = null
            )
        )
    }

    /**
     * Reducer that clears only the load-more flag of the notification state.
     */
    private fun leaveNotificationsState(it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                requestLoadingMore = false
            )
        )
    }

    /**
     * Reducer that sets the selected notification tab; openRequestsTab below fixes it to Requests.
     */
    private fun openNotificationsTab(targetTab: FriendNotificationTab, it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                selectedTab = targetTab
            )
        )
    }

    private fun openRequestsTab(it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                selectedTab = FriendNotificationTab.Requests
            )
        )
    }

    private fun selectNotificationTab(tab: FriendNotificationTab, it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                selectedTab = tab
            )
        )
    }

    /**
     * Reducer that adds one request's applyNo to the in-flight set.
     */
    private fun markRequestHandling(state: FriendUiState, target: FriendRequestNotificationUi): FriendUiState {
        return state.copy(
            friendNotification = state.friendNotification.copy(
                handlingApplyNos = state.friendNotification.handlingApplyNos + target.applyNo
            )
        )
    }

    /**
     * Reducer for accept-all that adds the applyNos and sets acceptingAllRequests in the same
     * copy.
     */
    private fun addHandlingApplyNos(applyNoSet: Set<Long>, state: FriendUiState): FriendUiState {
        return state.copy(
            friendNotification = state.friendNotification.copy(
                handlingApplyNos = state.friendNotification.handlingApplyNos + applyNoSet,
                acceptingAllRequests = true
            )
        )
    }

    /**
     * Reducer that marks one interaction's rest id as returning a like.
     */
    private fun addReturningLike(interaction: FriendInteractionNotificationUi, state: FriendUiState): FriendUiState {
        return state.copy(
            friendNotification = state.friendNotification.copy(
                returningLikeRestIds = state.friendNotification.returningLikeRestIds + interaction.restId
            )
        )
    }

    /**
     * Filter helpers matching returnLikeAll: rows not liked back, keyed by rest id. isNewRestId
     * accepts positive ids that are not already returning.
     */
    private fun isNotLikedBack(it: FriendInteractionNotificationUi) = !it.likedBack

    private fun restIdOf(it: FriendInteractionNotificationUi) = it.restId

    private fun isNewRestId(notificationState: FriendNotificationUiState, it: Long) =
        it > 0 && it !in notificationState.returningLikeRestIds

    /**
     * Reducer for return-all that adds the rest ids and sets returningAllLikes together.
     */
    private fun addReturningLikeAll(friendRestIdSet: Set<Long>, state: FriendUiState): FriendUiState {
        return state.copy(
            friendNotification = state.friendNotification.copy(
                returningLikeRestIds = state.friendNotification.returningLikeRestIds + friendRestIdSet,
                returningAllLikes = true
            )
        )
    }

    /**
     * Reducer for a top tab change; it also closes the fire confirmation dialog.
     */
    private fun selectTopTab(tab: FriendRestaurantTopTab, it: FriendUiState): FriendUiState {
        return it.copy(
            friendRestaurantTopTab = tab,
            staffFireConfirmDialog = null
        )
    }

    /**
     * Reducer that stores the friend sort mode and resets to page one.
     */
    private fun setSortMode(mode: FriendSortMode, it: FriendUiState): FriendUiState {
        return it.copy(
            friendRestaurantFriends = it.friendRestaurantFriends.copy(
                sortMode = mode,
                page = 1
            )
        )
    }

    /**
     * Reducer that opens the friend search dialog seeded with the given filter.
     */
    private fun openSearchDialog(current: FriendSearchFilter, it: FriendUiState): FriendUiState {
        return it.copy(
            friendSearchDialog = FriendSearchDialogState(current)
        )
    }

    private fun closeSearchDialog(it: FriendUiState): FriendUiState {
        return it.copy(
            friendSearchDialog = null
        )
    }

/**
 * 好友 / 商圈 Feature：商圈好友、邻居、员工、雇佣等。
 * 状态通过 HomeViewModel 写入 HomeUiState.friend。
 */

    // region pure/mappers

    private fun applyFriendSearchFilterState(
        filter: FriendSearchFilter,
        it: FriendUiState,
    ): FriendUiState {
        // Storing the filter also resets the page to one and closes the search dialog.
        return it.copy(
            friendRestaurantFriends = it.friendRestaurantFriends.copy(filter = filter, page = 1),
            friendSearchDialog = null,
        )
    }

    private fun closeMedalDialogState(it: FriendUiState): FriendUiState {
        return it.copy(medalDialog = null)
    }

    /**
     * Maps the entry priority to a notification tab; None keeps the tab already selected in this
     * state.
     */
    private fun FriendNotificationUiState.priorityTab(): FriendNotificationTab = when (entryPriorityType) {
        FriendNotificationEntryType.Requests -> FriendNotificationTab.Requests
        FriendNotificationEntryType.ReturnLikes -> FriendNotificationTab.ReturnLikes
        FriendNotificationEntryType.None -> selectedTab
    }

    // endregion

    // region state mutations

    private fun markFriendManagingState(
        managing: Boolean,
        friendRestId: Long,
        state: FriendUiState,
    ): FriendUiState {

        // Adding an id already present, or removing an absent one, leaves the set unchanged.
        val current = state.friendRestaurantFriends
        val nextManagingIds = if (managing) {
            current.managingRestIds + friendRestId
        } else {
            current.managingRestIds - friendRestId
        }
        return state.copy(
            friendRestaurantFriends = current.copy(managingRestIds = nextManagingIds),
        )
    }

    /** 从当前页移除好友，返回需要重新加载的页码。 */
    private fun removeFriendFromCurrentPage(friendRestId: Long): Int {
        // An IntRef carries the page chosen inside the reducer back to the caller. It starts at
        // the current page and the reducer overwrites it, so the returned value is the reducer's
        // only if updateFriend runs the reducer before returning.
        val reloadPage = Ref.IntRef()
        reloadPage.element = vm.homeUiState.value.friend.friendRestaurantFriends.page
        vm.updateFriend { state -> removeFriendFromCurrentPageState(reloadPage, friendRestId, state) }
        return reloadPage.element
    }

    private fun removeFriendFromCurrentPageState(
        reloadPage: Ref.IntRef,
        friendRestId: Long,
        state: FriendUiState,
    ): FriendUiState {
        val current = state.friendRestaurantFriends
        val removedFromPage = current.items.any { it.restId == friendRestId }
        val nextItems = current.items.filterNot { it.restId == friendRestId }
        // Total drops by one only when the friend was on this page, and never below zero.
        val nextTotal = if (removedFromPage) (current.total - 1).coerceAtLeast(0) else current.total
        // Example: on page 3 with one item and total 21, deleting that item leaves no items and
        // total 20, so page 2 is reloaded. On page 1, or when total reaches 0, the page stays.
        val targetPage = if (nextItems.isEmpty() && current.page > 1 && nextTotal > 0) {
            current.page - 1
        } else {
            current.page
        }
        reloadPage.element = targetPage
        return state.copy(
            friendRestaurantFriends = current.copy(
                page = targetPage,
                total = nextTotal,
                managingRestIds = current.managingRestIds - friendRestId,
                items = nextItems,
            ),
        )
    }

    private fun closeChefBattleChallengePostDialogState(it: FriendUiState): FriendUiState {
        return it.copy(
            chefBattleChallengePostDialog = null,
        )
    }

    /**
     * Reducer that marks the challenge post dialog as submitting.
     */
    private fun confirmChefBattleChallengePostState(
        dialog: ChefBattleChallengePostDialogState,
        it: FriendUiState,
    ): FriendUiState = it.copy(
        chefBattleChallengePostDialog = dialog.copy(submitting = true),
    )

    /**
     * Reducer that sets addingOil on the friend list.
     */
    private fun addOilToFriendState(state: FriendUiState): FriendUiState {
        return state.copy(
            friendRestaurantFriends = state.friendRestaurantFriends.copy(addingOil = true),
        )
    }

    /**
     * Reducer that clears only the friend list loading flag.
     */
    private fun onRelationshipChangedState(state: FriendUiState): FriendUiState {
        return state.copy(
            friendRestaurantFriends = state.friendRestaurantFriends.copy(
                loading = false,
            ),
        )
    }

    /**
     * Reducer that adds a rest id to the neighbor applications in flight.
     */
    private fun applyNeighborFriendState(
        targetRestId: Long,
        state: FriendUiState,
    ): FriendUiState {

        return state.copy(
            neighborList = state.neighborList.copy(
                applyingTargetRestIds = state.neighborList.applyingTargetRestIds + targetRestId,
            ),
        )
    }

    /**
     * Reducer that opens the staff info dialog with default values.
     */
    private fun showStaffOverviewInfoState(it: FriendUiState): FriendUiState = it.copy(
        staffInfoDialog = StaffInfoDialogUi(),
    )

    private fun dismissStaffInfoDialogState(it: FriendUiState): FriendUiState = it.copy(staffInfoDialog = null)

    /**
     * Reducer that flips the staff sort mode the same way toggleStaffSortMode does and re-sorts
     * the list.
     */
    private fun toggleStaffSortModeState(s: FriendUiState): FriendUiState {
        val next = if (s.staffTab.sortMode == StaffSortMode.ByRemaining) StaffSortMode.BySource else StaffSortMode.ByRemaining
        val sorted = sortStaffList(s.staffTab.staffList, next)
        return s.copy(staffTab = s.staffTab.copy(sortMode = next, staffList = sorted))
    }

    /** 打开「解雇」确认弹窗。 */
    private fun requestStaffFireConfirmationState(
        staffRestId: Long,
        staffName: String,
        sourceTab: FriendRestaurantTopTab,
        it: FriendUiState,
    ): FriendUiState =
        it.copy(staffFireConfirmDialog = StaffFireConfirmDialogUi(staffRestId, staffName, sourceTab))

    private fun dismissStaffFireConfirmationState(it: FriendUiState): FriendUiState = it.copy(staffFireConfirmDialog = null)

    /**
     * Re-sorts a staff tab by its own sort mode. Staff page loads, mutations and sort toggles all
     * pass through it.
     */
    private fun applyStaffSort(staffTab: StaffTabUi): StaffTabUi =
        staffTab.copy(staffList = sortStaffList(staffTab.staffList, staffTab.sortMode))

    // endregion

    // region hire tab

    private fun ensureHireTabLoadedState(s: FriendUiState): FriendUiState = s.copy(
        hireTab = s.hireTab.copy(loading = true, error = null),
    )

    /**
     * Changing the filter also empties the orders, so the old filter's orders are not shown while
     * the new ones load.
     */
    private fun selectHireFilterState(filter: HireFilter, s: FriendUiState): FriendUiState = s.copy(
        hireTab = s.hireTab.copy(selectedFilter = filter, orders = emptyList()),
    )

    private fun dismissHireBonusDecisionState(s: FriendUiState): FriendUiState = s.copy(
        hireTab = s.hireTab.copy(bonusDecision = null),
    )

    /**
     * Reducer that adds an order id to hiringOrderIds.
     */
    private fun submitHireMarketState(order: WorkOrderCardUi, s: FriendUiState): FriendUiState = s.run {
        copy(hireTab = hireTab.copy(hiringOrderIds = hireTab.hiringOrderIds + order.id))
    }

    // endregion

    /** 按槽位缓存调用点链接结果。 */
    private class Linkage(val value: Any?, val error: LinkageError?) {

        /**
         * Returns the cached value or rethrows the cached linkage error, so a failed link fails
         * the same way on every use.
         */
        fun get(): Any? {
            if (error != null) {
                throw error
            }
            return value
        }

        companion object {
            /**
             * Fixed array of 42 slots, each holding at most one cached Linkage, shared by every
             * instance.
             */
            val cells = AtomicReferenceArray<Linkage?>(42)

            /**
             * compareAndSet stores only into an empty slot. When threads race, the first stored
             * Linkage wins and every caller gets that one back.
             */
            fun keep(cell: Int, value: Any?, error: LinkageError?): Linkage? {
                cells.compareAndSet(cell, null, Linkage(value, error))
                return cells.get(cell)
            }

            /**
             * Invokes a bootstrap method with the given arguments and returns the resulting
             * CallSite. arguments[2] is compared with the call site's target type, following the
             * JVM bootstrap argument order of lookup, name and type.
             */
            fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                try {
                    val made = bootstrap.invokeWithArguments(*arguments)
                    if (made !is CallSite) {
                        throw ClassCastException()
                    }
                    if (made.target.type() != arguments[2]) {
                        throw WrongMethodTypeException()
                    }
                    return made
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    // Errors pass through unchanged; any other throwable is wrapped in
                    // BootstrapMethodError, which is how the JVM reports bootstrap failures.
                    throw BootstrapMethodError(thrown)
                }
            }

            /**
             * Resolves a constant through a bootstrap method that must take at least two
             * parameters, the first being MethodHandles.Lookup.
             */
            fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                try {
                    if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) !== MethodHandles.Lookup::class.java
                    ) {
                        throw BootstrapMethodError()
                    }
                    // identity over the expected class from arguments[2] converts the bootstrap
                    // result to that type. A mismatch throws, and the exception ends up wrapped in
                    // BootstrapMethodError.
                    return MethodHandles.identity(arguments[2] as Class<*>)
                        .invoke(bootstrap.invokeWithArguments(*arguments))
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            /**
             * Maps a reflective exception to a matching LinkageError. A LinkageError cause is
             * returned as is. IllegalAccessException, NoSuchMethodException and
             * NoSuchFieldException become the corresponding errors, and anything else becomes
             * IncompatibleClassChangeError.
             */
            fun failure(thrown: ReflectiveOperationException): LinkageError {
                val cause = thrown.cause
                if (cause is LinkageError) {
                    return cause
                }
                var error: LinkageError = IncompatibleClassChangeError(thrown.message)
                if (thrown is IllegalAccessException) {
                    error = IllegalAccessError(thrown.message)
                }
                if (thrown is NoSuchMethodException) {
                    error = NoSuchMethodError(thrown.message)
                }
                if (thrown is NoSuchFieldException) {
                    error = NoSuchFieldError(thrown.message)
                }
                // The new error keeps the exception's cause, or the exception itself when it has
                // no cause.
                error.initCause(thrown.cause ?: thrown)
                return error
            }

            /**
             * Rethrows any throwable without declaring it; the cast to T is unchecked and erased.
             * The RuntimeException return type lets callers write throw pass(e).
             */
            @Suppress("UNCHECKED_CAST")
            fun <T : Throwable> pass(thrown: Throwable): RuntimeException {
                throw thrown as T
            }
        }
    }
}
