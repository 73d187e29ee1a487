package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.StaffWorkRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationTab
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationUiState
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestStatus
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchDialogState
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter
import com.dorbevan.tastytown.ui.friend.contract.FriendSortMode
import com.dorbevan.tastytown.ui.friend.contract.ServantWorkOption
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    @JvmField val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val staffWorkRepository: StaffWorkRepository
) : FeatureActions {
    private var staffLoadJob: Job? = null
    private var staffWorkLoadJob: Job? = null

    private fun applyNoOf(it: FriendRequestNotificationUi) = it.applyNo

    /**
     * Non-positive numbers and numbers already being handled are skipped, so one request is never
     * sent twice while in flight.
     */
    private fun isNewApplyNo(notificationState: FriendNotificationUiState, it: Long) =
        it > 0 && it !in notificationState.handlingApplyNos

    private fun isPendingRequest(it: FriendRequestNotificationUi) =
        it.requestStatus == FriendRequestStatus.Pending

    fun startServantWork(option: ServantWorkOption) {
        // Two guards against a double submit: an unfinished job, or state already marked as
        // loading or submitting, drops the tap.
        if (staffWorkLoadJob?.isActive == true) return
        val currentWorkTab = vm.homeUiState.value.friend.workTab
        if (currentWorkTab.servantWork.loading || currentWorkTab.servantWork.submittingTaskCode != null) return
        // A blocked option shows its own status text, with a fixed fallback when that text is
        // blank.
        if (!option.canExecute) {
            AppEventBus.showSnack(option.workStatusText.ifBlank { "当前不可打工" })
            return
        }
        val taskCode = option.taskCode
        // A blank task code cannot be sent, so the user is told to refresh instead.
        if (taskCode.isBlank()) {
            AppEventBus.showSnack("打工任务已变化，请刷新后重试")
            return
        }
        staffWorkLoadJob?.cancel()
        staffWorkLoadJob = vmScope.launch {
            // Previous error, result dialog and strategy warning are cleared before the call, so
            // nothing stale shows while it runs.
            vm.updateFriend { friendState ->
                friendState.copy(
                    workTab = friendState.workTab.copy(
                        servantWork = friendState.workTab.servantWork.copy(
                            submittingTaskCode = taskCode,
                            errorMessage = null,
                            errorCode = null,
                            resultDialog = null,
                            strategyWarningMessage = null
                        )
                    )
                )
            }
            // This reads state after the update above, so the repository sees submittingTaskCode
            // already set.
            when (val result = staffWorkRepository.executeSystemWork(
                taskCode = taskCode,
                currentUiState = vm.homeUiState.value.friend.workTab
            )) {
                is ApiResult.Ok -> {
                    vm.updateFriend { friendState ->
                        val payload = result.data
                        // The response replaces the whole work tab except marketWork, which is
                        // kept from local state. This call does not carry market data, and the
                        // market part may have changed while the request ran.
                        friendState.copy(
                            workTab = payload.copy(
                                marketWork = friendState.workTab.marketWork,
                                servantWork = payload.servantWork.copy(
                                    submittingTaskCode = null,
                                    loading = false,
                                    errorMessage = null,
                                    errorCode = null
                                )
                            )
                        )
                    }
                    // Gold is overwritten with the dialog's value as a balance, not added as a
                    // delta.
                    result.data.servantWork.resultDialog?.let { dialog ->
                        vm.updateGlobal { it.copy(goldCoins = dialog.goldCoins) }
                        // Losing staff changes the staff list, the friend restaurant list and the
                        // hire tab, so all three reload.
                        if (dialog.lostStaffCount > 0) {
                            // The running staff load is cancelled, and its start time and loading
                            // flag are cleared, so loadStaffPage begins from a reset state.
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
                            ensureHireTabLoaded(showLoadingIfEmpty = true)
                        }
                    }
                }

                is ApiResult.Err -> {
                    // On failure the existing work tab data stays; only the submitting marker is
                    // cleared and the error recorded. The toast text wins over the message, in
                    // state and in the snack.
                    vm.updateFriend { friendState ->
                        friendState.copy(
                            workTab = friendState.workTab.copy(
                                servantWork = friendState.workTab.servantWork.copy(
                                    submittingTaskCode = null,
                                    errorMessage = result.toast ?: result.message,
                                    errorCode = result.code
                                )
                            )
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    /**
     * Only transient flags and dialogs are reset; loaded lists stay. bootstrapReady is cleared
     * too, so market work is not treated as ready on the next visit.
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
                bootstrapLoading = false,
                bootstrapReady = false,
                restBootstrapLoading = false,
                currentCarryingLoading = false
            ),
            servantWork = it.workTab.servantWork.copy(
                loading = false,
                submittingTaskCode = null
            )
        )
        return it.copy(
            searchDialog = null,
            friendActionDialog = null,
            staffTab = resetStaffTab,
            staffActionDialog = null,
            hireTab = resetHireTab,
            workTab = resetWorkTab
        )
    }

    /**
     * Closes dialogs only; tab data and loading flags are untouched.
     */
    private fun clearFriendSession(it: FriendUiState): FriendUiState {
        return it.copy(
            searchDialog = null,
            friendActionDialog = null,
            staffActionDialog = null
        )
    }

    private fun markFriendRequestsLoadingMore(it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                requestsLoadingMore = true,
                requestsError = null
            )
        )
    }

    /**
     * Leaving stops both load-more flags but keeps the selected tab.
     */
    private fun leaveNotificationsState(it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                requestsLoadingMore = false,
                interactionsLoadingMore = false
            )
        )
    }

    private fun openNotificationsTab(targetTab: FriendNotificationTab, it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                currentTab = targetTab
            )
        )
    }

    private fun openRequestsTab(it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                currentTab = FriendNotificationTab.Requests
            )
        )
    }

    private fun selectNotificationTab(tab: FriendNotificationTab, it: FriendUiState): FriendUiState {
        return it.copy(
            friendNotification = it.friendNotification.copy(
                currentTab = tab
            )
        )
    }

    /**
     * Set union, so adding an apply number already present changes nothing.
     */
    private fun markRequestHandling(state: FriendUiState, target: FriendRequestNotificationUi): FriendUiState {
        return state.copy(
            friendNotification = state.friendNotification.copy(
                handlingApplyNos = state.friendNotification.handlingApplyNos + target.applyNo
            )
        )
    }

    /**
     * Marks the whole batch as handled and turns on requestLoading in one update.
     */
    private fun addHandlingApplyNos(applyNoSet: Set<Long>, state: FriendUiState): FriendUiState {
        return state.copy(
            friendNotification = state.friendNotification.copy(
                handlingApplyNos = state.friendNotification.handlingApplyNos + applyNoSet,
                requestLoading = true
            )
        )
    }

    private fun addReturningLike(interaction: FriendInteractionNotificationUi, state: FriendUiState): FriendUiState {
        return state.copy(
            friendNotification = state.friendNotification.copy(
                returningLikeRestIds = state.friendNotification.returningLikeRestIds + interaction.restId
            )
        )
    }

    private fun isNotLikedBack(it: FriendInteractionNotificationUi) = !it.likedBack
    private fun restIdOf(it: FriendInteractionNotificationUi) = it.restId
    private fun isNewRestId(notificationState: FriendNotificationUiState, it: Long) =
        it > 0 && it !in notificationState.returningLikeRestIds

    /**
     * Same batch pattern for return likes: restaurant ids go into the set and interactionLoading
     * turns on together.
     */
    private fun addReturningLikeAll(friendRestIdSet: Set<Long>, state: FriendUiState): FriendUiState {
        return state.copy(
            friendNotification = state.friendNotification.copy(
                returningLikeRestIds = state.friendNotification.returningLikeRestIds + friendRestIdSet,
                interactionLoading = true
            )
        )
    }

    /**
     * Switching top tab also closes any open staff action dialog.
     */
    private fun selectTopTab(tab: FriendRestaurantTopTab, it: FriendUiState): FriendUiState {
        return it.copy(
            friendRestaurantTopTab = tab,
            staffActionDialog = null
        )
    }

    /**
     * A new sort order restarts paging at page 1.
     */
    private fun setSortMode(mode: FriendSortMode, it: FriendUiState): FriendUiState {
        return it.copy(
            friendRestaurantFriends = it.friendRestaurantFriends.copy(
                sortMode = mode,
                page = 1
            )
        )
    }

    private fun openSearchDialog(current: FriendSearchFilter, it: FriendUiState): FriendUiState {
        return it.copy(
            searchDialog = FriendSearchDialogState(current)
        )
    }

    private fun closeSearchDialog(it: FriendUiState): FriendUiState {
        return it.copy(
            searchDialog = null
        )
    }

}
