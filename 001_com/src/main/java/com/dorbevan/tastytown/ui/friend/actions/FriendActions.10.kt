package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.StaffRepository
import com.dorbevan.tastytown.ui.friend.StaffWorkPalette
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.StaffFireConfirmUi
import com.dorbevan.tastytown.ui.friend.contract.StaffInfoDialogUi
import com.dorbevan.tastytown.ui.friend.contract.StaffSortMode
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class FriendActions(
    override val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val staffRepository: StaffRepository
) : FeatureActions {
    private var staffLoadJob: Job? = null
    private var staffInfoLoadJob: Job? = null
    private var staffPageLoadStartAtMs: Long = 0L

    fun showStaffOverviewInfo() {
        // Only the latest request may fill the dialog; an earlier one still running is dropped.
        staffInfoLoadJob?.cancel()
        vm.updateFriend { state ->
            state.copy(staffInfoDialog = StaffInfoDialogUi(loading = true, error = null, revenueImpact = null))
        }
        staffInfoLoadJob = vmScope.launch {
            val result = staffRepository.getRevenueImpact()
            // Cancelling on dismiss or reopen only takes effect at a suspension point, so this
            // check stops a cancelled request from writing its result into a newer dialog.
            ensureActive()
            vm.updateFriend { state ->
                // The dialog may have been dismissed while the request was running.
                val dialog = state.staffInfoDialog ?: return@updateFriend state
                val ui = when (result) {
                    is ApiResult.Ok -> dialog.copy(loading = false, error = null, revenueImpact = result.data)
                    is ApiResult.Err -> dialog.copy(loading = false, error = result.toast ?: result.message)
                }
                state.copy(staffInfoDialog = ui)
            }
        }
    }

    fun dismissStaffInfoDialog() {
        staffInfoLoadJob?.cancel()
        staffInfoLoadJob = null
        vm.updateFriend { state -> state.copy(staffInfoDialog = null) }
    }

    fun showStaffBonusHelp() {
        vm.explanationActions.open(
            this,
            "人才外援加成说明",
            StaffWorkPalette.rulesDialogStyle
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
        // Zero means no load has started yet. With a start at 10,000 ms, a call at 12,000 is
        // skipped and a call at 12,001 proceeds.
        if (staffPageLoadStartAtMs > 0L && nowMs - staffPageLoadStartAtMs <= 2000L) return
        // The timestamp is set before the request runs, so a failed load also starts the
        // two-second window.
        staffPageLoadStartAtMs = nowMs
        staffLoadJob?.cancel()
        staffLoadJob = vmScope.launch {
            // The loading flag is set inside the coroutine, so the check above only sees it after
            // this job starts.
            vm.updateFriend { state -> state.copy(staffTab = state.staffTab.copy(loading = true, toast = null)) }
            when (val res = staffRepository.getPage()) {
                is ApiResult.Ok -> {
                    val loadedTab = res.data.copy(
                        loading = false,
                        loaded = true,
                        toast = null,
                        sortMode = vm.homeUiState.value.friend.staffTab.sortMode
                    )
                    val sortedStaffTab = applyStaffSort(loadedTab)
                    vm.updateFriend { state -> state.copy(staffTab = sortedStaffTab) }
                }
                is ApiResult.Err -> {
                    // The server's toast text is preferred, with the raw message as the fallback.
                    // It is shown both on the tab and as a snackbar.
                    val errMsg = res.toast ?: res.message
                    vm.updateFriend { state -> state.copy(staffTab = state.staffTab.copy(loading = false, loaded = true, toast = errMsg)) }
                    AppEventBus.showSnack(errMsg)
                }
            }
        }
    }

    fun toggleStaffSortMode() {
        vm.updateFriend { state ->
            val nextSortMode = when (state.staffTab.sortMode) {
                StaffSortMode.Composite -> StaffSortMode.Profit
                StaffSortMode.Profit -> StaffSortMode.Energy
                StaffSortMode.Energy -> StaffSortMode.Time
                StaffSortMode.Time -> StaffSortMode.Name
                StaffSortMode.Name -> StaffSortMode.Composite
            }
            val nextTab = applyStaffSort(
                staffTab = state.staffTab.copy(sortMode = nextSortMode)
            )
            state.copy(staffTab = nextTab)
        }
    }

    fun hireSelf(onFinished: () -> Unit) {
        mutateStaffPage(
            successMessage = "自己已上岗",
            call = { staffRepository.hireSelf() },
            onFinished = onFinished
        )
    }

    fun fireStaff(staffRestId: Long) {
        val current = vm.homeUiState.value.friend.staffTab
        val target = current.staffList.find { it.staffRestId == staffRestId } ?: return
        // Firing is ignored while the page is loading or when the entry disallows it. This only
        // opens the confirmation and does not fire anyone.
        if (current.loading || !target.canFire) return
        requestStaffFireConfirmation(
            staffRestId = staffRestId,
            staffName = target.nickname,
            sourceTab = FriendRestaurantTopTab.Staff
        )
    }

    private fun requestStaffFireConfirmation(
        staffRestId: Long,
        staffName: String,
        sourceTab: FriendRestaurantTopTab
    ) {
        vm.updateFriend { state ->
            state.copy(
                staffFireConfirm = StaffFireConfirmUi(
                    staffRestId = staffRestId,
                    staffName = staffName,
                    sourceTab = sourceTab
                )
            )
        }
    }

    fun dismissStaffFireConfirmation() {
        vm.updateFriend { state -> state.copy(staffFireConfirm = null) }
    }

}
