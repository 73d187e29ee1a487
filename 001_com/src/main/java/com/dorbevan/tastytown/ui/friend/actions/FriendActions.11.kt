package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.StaffRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.HireBonusDecisionUi
import com.dorbevan.tastytown.ui.friend.contract.SalaryTier
import com.dorbevan.tastytown.ui.friend.contract.StaffRowUi
import com.dorbevan.tastytown.ui.friend.contract.StaffSortMode
import com.dorbevan.tastytown.ui.friend.contract.StaffSource
import com.dorbevan.tastytown.ui.friend.contract.StaffTabUi
import com.dorbevan.tastytown.ui.friend.contract.WorkOrderCardUi
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    override val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
) : FeatureActions {
    private val staffRepository = StaffRepository()
    private var staffLoadJob: Job? = null

    /** 确认解雇：好友页走聘用关系提交，员工页走解雇接口。 */
    fun confirmStaffFire() {
        val dialog = vm.homeUiState.value.friend.staffFireConfirmDialog ?: return
        // The dialog is already held in a local, so it can be closed before the request, which
        // also prevents a second confirmation.
        dismissStaffFireConfirmation()
        when (dialog.sourceTab) {
            FriendRestaurantTopTab.Friends -> submitFriendStaffEmploy(dialog.staffRestId, wasHired = true)
            FriendRestaurantTopTab.Staff -> {
                val staffTab = vm.homeUiState.value.friend.staffTab
                val target = staffTab.staffList.firstOrNull { it.staffRestId == dialog.staffRestId }
                // Re-checks against the current list, since the row may have changed or a load may
                // be in progress since the dialog opened.
                if (staffTab.loading || target == null || !target.canFire) {
                    AppEventBus.showSnack("员工状态已变化，请刷新后重试")
                    return
                }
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
        when (row.source) {
            StaffSource.Market, StaffSource.Self -> {
                // A non-positive id means there is no valid restaurant to open.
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


    private fun mutateStaffPage(
        successMessage: String,
        call: suspend () -> ApiResult<StaffTabUi>,
        onFinished: () -> Unit,
    ) {
        // Cancelling the previous job ensures only one staff load or mutation runs, so a slower
        // older response cannot overwrite newer state.
        staffLoadJob?.cancel()
        staffLoadJob = vmScope.launch {
            vm.updateFriend { it.copy(staffTab = it.staffTab.copy(loading = true, errorText = null)) }
            when (val r = call()) {
                is ApiResult.Ok -> {
                    // Keeps the sort mode the user chose instead of the one in the response, then
                    // re-sorts.
                    val merged = applyStaffSort(
                        r.data.copy(
                            sortMode = vm.homeUiState.value.friend.staffTab.sortMode,
                            loading = false,
                            errorText = null,
                            initialized = true,
                        ),
                    )
                    vm.updateFriend { it.copy(staffTab = merged) }
                    AppEventBus.showSnack(successMessage)
                }
                is ApiResult.Err -> {
                    // A toast text takes priority over the raw error message.
                    val msg = r.toast ?: r.message
                    vm.updateFriend {
                        it.copy(staffTab = it.staffTab.copy(loading = false, errorText = msg))
                    }
                    AppEventBus.showSnack(msg)
                }
            }
            // Runs after either a success or an error result.
            onFinished()
        }
    }

    private companion object {
        fun HireBonusDecisionUi.toWorkOrderPlaceholder(): WorkOrderCardUi = WorkOrderCardUi(
            workOrderId = staffWorkStatusId,
            staffWorkStatusId = staffWorkStatusId,
            workNo = workNo,
            friendNickname = "市场员工",
            tier = SalaryTier.Mid,
            salaryCoinsPerHour = 0,
            bonusCoinsPerHour = 0,
            durationHours = incomingBonus.durationHours,
            isOutsourced = true,
        )

        fun sortStaffList(list: List<StaffRowUi>, mode: StaffSortMode): List<StaffRowUi> {
            // Self rows are always placed after all others in either mode. Example: Self, Friend
            // (remaining 5), Market (remaining 2) sorted ByRemaining gives Market, Friend, Self.
            val self = list.filter { it.source == StaffSource.Self }
            val rest = list.filter { it.source != StaffSource.Self }
            val sortedRest = when (mode) {
                StaffSortMode.ByRemaining ->
                    rest.sortedWith(compareBy({ it.remainingMs }, { it.staffRestId }))
                StaffSortMode.BySource ->
                    rest.sortedWith(compareBy({ it.source }, { it.staffRestId }))
            }
            return sortedRest + self
        }

    }
}
