/*
 * Manages a VIP dialog on the home screen: it loads the dialog state from the repository, closes
 * the dialog, and confirms a plan purchase, writing each result into the home view model's state.
 * Two tracked jobs let a new load or purchase cancel the previous one, and onSessionCleared
 * cancels both. Each successful response also merges the returned assets into the global UI state.
 * Failures are reported as AppEventBus toasts.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.VipRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.util.withAssets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VipDialogActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val vipRepo: VipRepository,
) : FeatureActions {

    /**
     * Holds the in-flight dialog load so that a later open or a close can cancel it before its
     * result is applied.
     */
    private var vipDialogLoadJob: Job? = null
    private var vipOpenJob: Job? = null

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun openVipDialog() {
        // Cancelling first keeps an earlier open request from also writing its response.
        vipDialogLoadJob?.cancel()
        vipDialogLoadJob = scope.launch {
            when (val r = vipRepo.getVipDialog()) {
                is ApiResult.Ok -> {
                    // r.data carries both the dialog state (data) and the assets that are merged
                    // into the global state.
                    val state = r.data.data
                    vm.updateHome { current ->
                        current.copy(
                            globalUiState = current.globalUiState.withAssets(r.data.assets).copy(vipLevel = state.vipLevel.coerceAtLeast(0)),
                            dialogs = current.dialogs.copy(vipDialogState = state),
                        )
                    }
                }
                is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
            }
        }
    }

    fun closeVipDialog() {
        // Without this cancel, a response arriving after the close would set vipDialogState again
        // and reopen the dialog.
        vipDialogLoadJob?.cancel()
        vipDialogLoadJob = null
        vm.updateDialogs { it.copy(vipDialogState = null) }
    }

    fun confirmVipOpen(planCode: String) {
        // Nothing happens unless the dialog is showing. The confirming flag blocks a second
        // submission while a purchase is pending.
        val current = vm.homeUiState.value.dialogs.vipDialogState ?: return
        if (current.confirming || planCode.isBlank()) return
        vipOpenJob?.cancel()
        // Setting confirming before launching makes a repeated tap return early at the check
        // above.
        vm.updateDialogs { it.copy(vipDialogState = it.vipDialogState?.copy(confirming = true)) }
        vipOpenJob = scope.launch {
            when (val r = vipRepo.openVip(planCode)) {
                is ApiResult.Ok -> {
                    // The server state replaces the local one, so confirming is reset here.
                    val state = r.data.data.copy(confirming = false)
                    val insufficient = state.insufficientPlanCodes.contains(planCode)
                    // An insufficient plan keeps a still-open dialog open with the server's state, and any
                    // other success closes it. A negative vipLevel is stored as 0.
                    vm.updateHome { home ->
                        home.copy(
                            globalUiState = home.globalUiState.withAssets(r.data.assets).copy(vipLevel = state.vipLevel.coerceAtLeast(0)),
                            dialogs = home.dialogs.copy(vipDialogState = if (insufficient && home.dialogs.vipDialogState != null) state else null),
                        )
                    }
                    // For example, if the server lists "A" in insufficientPlanCodes after plan "A"
                    // is chosen, the shortage snack is shown. Otherwise the success snack is shown
                    // and the current page reloads.
                    if (insufficient) {
                        AppEventBus.showSnack(state.toast ?: "元宝不足")
                    } else {
                        AppEventBus.showSnack(state.toast ?: "VIP已开通")
                        AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
                    }
                }
                is ApiResult.Err -> {
                    // The dialog stays open with confirming cleared so the user can retry. If the
                    // dialog was closed meanwhile, vipDialogState stays null.
                    vm.updateDialogs { homeDialogs ->
                        val insufficient = homeDialogs.vipDialogState?.insufficientPlanCodes.orEmpty()
                        // Error code 910002 marks the chosen plan as unaffordable
                        val nextInsufficient = if (r.raw == "910002" && planCode.isNotBlank()) insufficient + planCode else insufficient
                        homeDialogs.copy(vipDialogState = homeDialogs.vipDialogState?.copy(insufficientPlanCodes = nextInsufficient, confirming = false))
                    }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * Cancels both jobs so that a response belonging to the ended session cannot update the home
     * state.
     */
    override fun onSessionCleared() {
        vipDialogLoadJob?.cancel(); vipDialogLoadJob = null
        vipOpenJob?.cancel(); vipOpenJob = null
    }
}
