package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.StaffWorkRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FriendActions(
    @JvmField val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val staffWorkRepository: StaffWorkRepository,
) : FeatureActions {
    private var staffWorkLoadJob: Job? = null

    fun openMarketBroadcastConfirmDialog() {
        val current = vm.homeUiState.value.friend.workTab.marketWork
        // An active broadcast gets its own message before the general availability check.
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
            // A blank button text falls back to a generic message.
            AppEventBus.showSnack(current.broadcastButtonText.ifBlank { "当前不可集市传音" })
        }
    }

    fun confirmMarketBroadcast() {
        // Broadcast and submit share one job, so nothing happens while either is in flight, and
        // the dialog stays open.
        if (staffWorkLoadJob?.isActive == true) return
        val current = vm.homeUiState.value.friend.workTab.marketWork
        // The same checks as when the dialog was opened are repeated, because the state can change
        // while the dialog is showing.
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
            vm.updateFriend { friend ->
                friend.copy(
                    workTab = friend.workTab.copy(
                        marketWork = friend.workTab.marketWork.copy(showBroadcastConfirmDialog = false, broadcasting = true),
                    ),
                )
            }
            // This snapshot is read after the flags above are set, so the repository receives
            // broadcasting = true and the dialog already closed.
            val baseState = vm.homeUiState.value.friend.workTab
            when (val result = staffWorkRepository.broadcast(baseState)) {
                is ApiResult.Ok -> {
                    // The whole work tab is replaced by the server's copy, and its busy flags are
                    // forced off so no spinner is left running.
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
                    // On failure, only broadcasting is cleared. The code and message stay in state
                    // until the next submit clears them.
                    vm.updateFriend { friend ->
                        friend.copy(
                            workTab = friend.workTab.copy(
                                marketWork = friend.workTab.marketWork.copy(
                                    broadcasting = false,
                                    responseCode = result.code,
                                    responseMsg = result.message,
                                ),
                            ),
                        )
                    }
                    // A server toast takes priority over the raw error message.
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

    fun confirmMarketWorkReplacement(onFinished: () -> Unit) {
        val current = vm.homeUiState.value.friend.workTab.marketWork
        // This ignores a second tap, because the first tap already hid the dialog.
        if (!current.showReplacementConfirmDialog) return
        // The dialog is hidden before submitting. replacementConfirmed = true skips the check that
        // would show it again.
        dismissMarketWorkReplacementConfirmDialog()
        submitMarketWorkApplication(onFinished, replacementConfirmed = true)
    }

    private fun submitMarketWorkApplication(
        onFinished: () -> Unit,
        replacementConfirmed: Boolean,
    ) {
        // None of the early returns in this method call onFinished. It runs only after a request
        // has completed.
        if (staffWorkLoadJob?.isActive == true) return
        val current = vm.homeUiState.value.friend.workTab.marketWork
        if (!current.canSubmit || current.loading || current.submitting) {
            AppEventBus.showSnack(current.statusText.ifBlank { "当前不可提交" })
            return
        }
        // Without an explicit selection, fall back to the first enabled salary tier.
        val tierCode =
            current.selectedTierCode.ifBlank {
                current.salaryTiers.firstOrNull { it.enabled }?.tierCode ?: ""
            }
        // This is blank when nothing is selected and no tier is enabled, including when the tier
        // list is empty.
        if (tierCode.isBlank()) {
            AppEventBus.showSnack("暂无可选工资档位")
            return
        }
        // Confirmation is asked only when the server supplied replacement text. Old error fields
        // are cleared so the dialog opens without a stale error.
        if (!replacementConfirmed && current.employerBonus.replacementConfirmText.isNotBlank()) {
            vm.updateFriend { friend ->
                friend.copy(
                    workTab = friend.workTab.copy(
                        marketWork = friend.workTab.marketWork.copy(
                            showReplacementConfirmDialog = true,
                            errorTextRes = null,
                            responseCode = null,
                            responseMsg = null,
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
                            errorTextRes = null,
                            responseCode = null,
                            responseMsg = null,
                        ),
                    ),
                )
            }
            val baseState = vm.homeUiState.value.friend.workTab
            when (val result = staffWorkRepository.submit(tierCode, baseState)) {
                is ApiResult.Ok -> {
                    // Success replaces the work tab with result.data.page as returned and updates
                    // the global yuanbao balance in the same state write.
                    vm.updateHome { home ->
                        home.copy(
                            globalUiState = home.globalUiState.copy(yuanbao = result.data.yuanbao),
                            friend = home.friend.copy(workTab = result.data.page),
                        )
                    }
                    vm.rewardNotificationActions.show(
                        message = "打工申请已提交，元宝先到账～",
                        rewards =
                            listOf(
                                RewardNotificationItemUi(
                                    type = "YUANBAO",
                                    name = "元宝",
                                    rewardValue = result.data.rewardYuanbao,
                                    quantityText = result.data.quantityText,
                                ),
                            ),
                        modalTitle = "打工奖励",
                    )
                }
                is ApiResult.Err -> {
                    vm.updateFriend { friend ->
                        friend.copy(
                            workTab = friend.workTab.copy(
                                marketWork = friend.workTab.marketWork.copy(
                                    submitting = false,
                                    responseCode = result.code,
                                    responseMsg = result.message,
                                    errorTextRes = null,
                                ),
                            ),
                        )
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
            // This is reached after both Ok and Err. It is skipped if the job is cancelled while
            // the request is suspended.
            onFinished()
        }
    }
}
