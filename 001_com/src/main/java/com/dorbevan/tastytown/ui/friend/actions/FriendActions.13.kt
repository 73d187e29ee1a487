package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.StaffHireRepository
import com.dorbevan.tastytown.data.repository.StaffWorkRepository
import com.dorbevan.tastytown.ui.friend.StaffWorkPalette
import com.dorbevan.tastytown.ui.friend.contract.WorkOrderCardUi
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlin.time.Clock

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    val vm: HomeViewModel,
) : FeatureActions {

    private val vmScope get() = vm.vmScope

    private val staffHireRepository: StaffHireRepository = StaffHireRepository()

    private val staffWorkRepository: StaffWorkRepository = StaffWorkRepository()

    private var hireLoadJob: Job? = null

    private var staffWorkLoadJob: Job? = null

    private var staffWorkPageLoadStartAtMs: Long = 0L

    private fun submitHireMarket(
        order: WorkOrderCardUi,
        bonusMode: String? = null,
        replaceEmployStatusId: Long? = null,
    ) {
        // Only one hire request per order may be in flight; a repeat tap while its id is still
        // tracked is ignored.
        if (order.id in vm.homeUiState.value.friend.hireTab.hiringOrderIds) return
        vm.updateFriend { s ->
            s.copy(hireTab = s.hireTab.copy(
                hiringOrderIds = s.hireTab.hiringOrderIds + order.id,
                error = null,
            ))
        }
        // Read after the id is added, so the snapshot sent matches the tab at request time; its
        // filter is compared later to see whether the user switched filters meanwhile.
        val requestState = vm.homeUiState.value.friend.hireTab
        vmScope.launch {
            when (
                val r = staffHireRepository.hireMarket(
                    order.staffWorkStatusId,
                    order.workNo,
                    requestState,
                    bonusMode,
                    replaceEmployStatusId,
                )
            ) {
                is ApiResult.Ok -> {
                    val bonusDecision = r.data.hireTab.bonusDecision
                    // With no bonus decision the response carries a fresh hire tab, so a running
                    // tab load is cancelled so that its older result cannot overwrite this one.
                    if (bonusDecision == null) {
                        hireLoadJob?.cancel()
                    }
                    vm.updateHome { home ->
                        val current = home.friend.hireTab
                        val loaded = r.data.hireTab
                        val nextTab = when {
                            // A pending bonus decision keeps the current list and shows no toast;
                            // only the order id is released.
                            bonusDecision != null -> current.copy(
                                error = null,
                                hiringOrderIds = current.hiringOrderIds - order.id,
                                bonusDecision = bonusDecision,
                            )
                            // The loaded tab is applied only if the filter is unchanged, and the
                            // id set is rebuilt from current state so other in-flight orders stay
                            // tracked.
                            current.selectedFilter == requestState.selectedFilter ->
                                loaded.copy(hiringOrderIds = current.hiringOrderIds - order.id)
                            else -> current.copy(hiringOrderIds = current.hiringOrderIds - order.id)
                        }
                        val nextFriend = home.friend.copy(hireTab = nextTab)
                        val coins = r.data.goldCoins
                        // Coins change only when the response includes them.
                        val nextGlobal = if (coins != null) {
                            home.globalUiState.copy(coins = coins.toLong())
                        } else home.globalUiState
                        home.copy(
                            friend = nextFriend,
                            globalUiState = nextGlobal,
                        )
                    }
                    // If the filter changed during the request, the applied tab may be stale, so
                    // the new filter is loaded again.
                    if (bonusDecision == null &&
                        vm.homeUiState.value.friend.hireTab.selectedFilter != requestState.selectedFilter
                    ) {
                        ensureHireTabLoaded(notify = true)
                    }
                    if (bonusDecision == null) {
                        AppEventBus.toast(null, r.data.toast, duration = 5000L)
                    }
                }

                is ApiResult.Err -> {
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

    private fun loadStaffWorkPage() {
        val cur = vm.homeUiState.value.friend.workTab
        val now = Clock.System.now().toEpochMilliseconds()
        // Skips while a load runs or within 2000 ms of the last start, e.g. started at 10000, a
        // call at 11500 is dropped, at 12001 it proceeds. Zero means no load has started yet.
        if (staffWorkLoadJob?.isActive == true) return
        if (cur.marketWork.loading) return
        if (staffWorkPageLoadStartAtMs > 0 && now - staffWorkPageLoadStartAtMs <= 2000L) return
        // Set before the request, so a failed load also starts the 2000 ms wait.
        staffWorkPageLoadStartAtMs = now
        staffWorkLoadJob?.cancel()
        staffWorkLoadJob = vmScope.launch {
            vm.updateFriend { s ->
                val w = s.workTab
                s.copy(
                    workTab = w.copy(
                        marketWork = w.marketWork.copy(loading = true, error = null),
                        err = null,
                    )
                )
            }
            // Reads state after the loading flag is set, so the request uses the latest work tab.
            when (val result = staffWorkRepository.getPage(vm.homeUiState.value.friend.workTab)) {
                is ApiResult.Ok -> {
                    vm.updateFriend { s ->
                        val w = s.workTab
                        s.copy(
                            workTab = w.copy(
                                marketWork = result.data.marketWork.copy(loading = false),
                                err = null,
                            )
                        )
                    }
                }
                is ApiResult.Err -> {
                    vm.updateFriend { s ->
                        val w = s.workTab
                        s.copy(
                            workTab = w.copy(
                                marketWork = w.marketWork.copy(loading = false, error = result.toast ?: result.message),
                                err = result.toast ?: result.message,
                            )
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun openMarketWorkRulesDialog() {
        vm.explanationActions.open(
            actions = this,
            title = "去人才市场打工规则",
            style = StaffWorkPalette.rulesDialogStyle,
            loader = { staffWorkRepository.getRules() },
        )
    }

    fun dismissMarketWorkIncomeDialog() {
        vm.updateFriend { s -> s.copy(workTab = s.workTab.copy(incomeDialog = null)) }
    }

}
