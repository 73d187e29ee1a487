package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.StaffHireRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.StaffWorkPalette
import com.dorbevan.tastytown.ui.friend.contract.HireFilter
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    @JvmField val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val staffHireRepository: StaffHireRepository,
) : FeatureActions {

    private var hireLoadJob: Job? = null

    private fun ensureHireTabLoaded(
        refresh: Boolean = false,
        replaceLoading: Boolean = false,
    ) {
        val current = vm.homeUiState.value.friend.hireTab
        // A load already in flight is kept unless the caller asks to replace it. A filter switch
        // does, so the older request is cancelled rather than left to finish.
        if (current.loading && !replaceLoading) return
        hireLoadJob?.cancel()
        // The filter is captured before the state update and the launch, so later checks compare
        // against what this request actually asked for.
        val requestedFilter = current.selectedFilter
        vm.updateFriend { it.ensureHireTabLoadingState() }
        hireLoadJob = vmScope.launch {
            val seed = current.copy(selectedFilter = requestedFilter)
            when (val result = staffHireRepository.getPage(seed, refresh)) {
                is ApiResult.Ok -> {
                    vm.updateFriend {
                        // A response is dropped if the user switched filters while it was loading,
                        // so a late page never overwrites another filter's tab. The in-flight hire
                        // ids and the pending bonus decision are copied from the live state
                        // because the fetched page would otherwise replace them.
                        if (it.hireTab.selectedFilter != requestedFilter) it else {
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
                            it.copy(
                                hireTab = it.hireTab.copy(
                                    loading = false,
                                    toast = result.toast ?: result.message,
                                    orders = emptyList(),
                                ),
                            )
                        }
                    }
                    // The state is re-read after the update, so no snack is shown for a filter the
                    // user has already left.
                    if (vm.homeUiState.value.friend.hireTab.selectedFilter == requestedFilter)
                        AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun refreshHireTab() {
        val current = vm.homeUiState.value.friend.hireTab
        // With no refreshes left (zero or below), only the reason is shown and no request is made.
        if (current.refreshRemaining <= 0) {
            AppEventBus.toast(null, current.refreshUnavailableReason, durationMillis = 5000L)
        } else {
            ensureHireTabLoaded(refresh = true)
        }
    }

    fun selectHireFilter(filter: HireFilter) {
        if (vm.homeUiState.value.friend.hireTab.selectedFilter == filter) return
        vm.updateFriend { it.selectHireFilterState(filter) }
        ensureHireTabLoaded(refresh = false, replaceLoading = true)
    }

    fun openHireHelpDialog() {
        vm.explanationActions.open(
            this,
            title = "雇佣说明",
            style = StaffWorkPalette.rulesDialogStyle,
        ) { staffHireRepository.getRules() }
    }

    fun openHireWorkOrderProfile(orderId: Long) {
        val order = vm.homeUiState.value.friend.hireTab.orders.firstOrNull { it.id == orderId } ?: return
        navigateTo(Screen.NeighborDetail(neighborRestId = order.workerRestId))
    }

    fun hireFromWorkOrder(orderId: Long) {
        val state = vm.homeUiState.value.friend.hireTab
        val order = state.orders.firstOrNull { it.id == orderId } ?: return
        // Only orders with status "AVAILABLE" can be hired. Any other status shows the order's own
        // disable reason.
        if (order.hireStatus != "AVAILABLE") {
            AppEventBus.toast(
                null,
                order.baseDisableReason,
                durationMillis = 5000L,
            )
            return
        }
        // Taps are ignored while this order's hire is still being submitted, which prevents
        // duplicate requests.
        if (state.hiringOrderIds.contains(orderId)) return
        submitHireMarket(order = order, bonusMode = "AUTO", replaceEmployStatusId = null)
    }

    fun dismissHireBonusDecision() {
        vm.updateFriend { it.dismissHireBonusDecisionState() }
    }

    fun hireWithoutIncomingBonus() {
        // Does nothing when no bonus decision is pending.
        val decision = vm.homeUiState.value.friend.hireTab.bonusDecision ?: return
        submitHireMarket(
            order = decision.toWorkOrderPlaceholder(),
            bonusMode = "NO_BONUS",
            replaceEmployStatusId = null,
        )
    }

    fun replaceHireBonus(replaceEmployStatusId: Long) {
        val decision = vm.homeUiState.value.friend.hireTab.bonusDecision ?: return
        submitHireMarket(
            order = decision.toWorkOrderPlaceholder(),
            bonusMode = "REPLACE",
            replaceEmployStatusId = replaceEmployStatusId,
        )
    }

}
