/*
 * Drives the elder hall page through the shared home view model. Entering registers this object as
 * the model's current page actions and loads the page, and leaving cancels the running jobs,
 * resets loading flags and closes any exchange dialog. Each coroutine drops its result unless this
 * object is still the current page actions, so a late response cannot write into another page's
 * state. Medal exchange runs in two steps: a detail load opens the exchange dialog, then quantity
 * changes and confirmation go to shared helpers that hand their refresh job back through a
 * callback.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.navigation.NpcChefBattleSceneCode
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.contract.ElderHallRow
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeDialogState
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeEntryUi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 长老堂页面：加载页面数据，承载 NPC 对局入口与勋章兑换。
 */
class ElderHallActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val templeRepository: TempleRepository,
    private val exchangeRepository: ExchangeRepository
) : NpcExchangeActions {
    private var loadJob: Job? = null
    private var exchangeLoadJob: Job? = null
    private var exchangeSubmitJob: Job? = null
    /**
     * Set only through the callbacks given to the shared quantity and submit helpers, so onLeave
     * can cancel a refresh it did not launch itself.
     */
    private var exchangeRefreshJob: Job? = null

    override fun onEnter() {
        vm.currentPageActions = this
        loadPage()
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        exchangeRefreshJob?.cancel()
        exchangeRefreshJob = null
        exchangeLoadJob?.cancel()
        exchangeLoadJob = null
        // Cancelled jobs never reach their own resets, so the flags and error are cleared here.
        vm.updateElderHall { it.copy(loading = false, exchangeLoading = false, exchangeError = null) }
        if (vm.homeUiState.value.dialogs.npcExchangeDialog != null) {
            vm.updateDialogs { it.copy(npcExchangeDialog = null) }
        }
        // The identity check keeps a page that has already taken over from being unregistered.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    private fun loadPage() {
        // Cancelling the earlier load means only the newest response writes state.
        loadJob?.cancel()
        vm.updateElderHall {
            it.copy(
                loading = true,
                error = null
            )
        }
        loadJob = vmScope.launch {
            when (val result = templeRepository.getElderHallPage()) {
                is ApiResult.Ok -> {
                    // After onLeave or a page switch this result is thrown away.
                    if (vm.currentPageActions !== this@ElderHallActions) return@launch
                    // The returned page replaces the whole elder hall state, including its loading
                    // flag.
                    vm.updateElderHall { result.data }
                }

                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@ElderHallActions) return@launch
                    vm.updateElderHall { it.copy(loading = false, error = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onElderClick(elder: ElderHallRow) {
        navigateTo(Screen.NpcChefBattle(NpcChefBattleSceneCode.fromCode(elder.sceneCode), elder.targetCode))
    }

    fun onMedalExchangeClick(entry: TempleExchangeEntryUi) {
        val snapshot = vm.homeUiState.value
        val sceneCode = snapshot.elderHall.exchangeSceneCode
        // Clicks are ignored when there is no scene or exchange code, while a dialog is open, or
        // while a detail is loading.
        if (sceneCode.isBlank() || entry.exchangeCode.isBlank() ||
            snapshot.dialogs.npcExchangeDialog != null ||
            snapshot.elderHall.exchangeLoading
        ) return
        // This second guard checks the job itself, in case the flag and the job disagree.
        if (exchangeLoadJob?.isActive == true) return

        vm.updateElderHall { it.copy(exchangeLoading = true, exchangeError = null) }
        exchangeLoadJob = vmScope.launch {
            when (val result = exchangeRepository.getDetail(sceneCode, entry.exchangeCode)) {
                is ApiResult.Ok -> {
                    if (vm.currentPageActions !== this@ElderHallActions) return@launch
                    // One updateHome opens the dialog and clears loading together, so no emitted
                    // state shows both at once.
                    vm.updateHome {
                        it.copy(
                            dialogs = it.dialogs.copy(npcExchangeDialog = NpcExchangeDialogState(result.data, busy = false, needsRefresh = false)),
                            elderHall = it.elderHall.copy(exchangeLoading = false, exchangeError = null)
                        )
                    }
                }

                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@ElderHallActions) return@launch
                    vm.updateElderHall {
                        it.copy(exchangeLoading = false, exchangeError = result.message)
                    }
                    showExchangeToast(result.message, result.toast)
                }
            }
            // An early return or cancellation skips this line, and the isActive check above then
            // handles the stale reference.
            exchangeLoadJob = null
        }
    }

    override fun changeNpcExchangeQuantity(quantity: Int) {
        // Quantity changes read the current exchange scene and run through the shared helper.
        changeNpcExchangeQuantity(
            vm = vm,
            scope = vmScope,
            repository = exchangeRepository,
            sceneCode = vm.homeUiState.value.elderHall.exchangeSceneCode,
            source = this,
            quantity = quantity
        ) { exchangeRefreshJob = it }
    }

    override fun closeNpcExchangeDialog() {
        val dialog = vm.homeUiState.value.dialogs.npcExchangeDialog
        // A busy dialog stays open until its submit finishes.
        if (dialog?.busy == true) return
        vm.updateDialogs { it.copy(npcExchangeDialog = null) }
    }

    override fun confirmNpcExchange() {
        val sceneCode = vm.homeUiState.value.elderHall.exchangeSceneCode
        // A blank scene or a submit still in flight makes repeated confirms do nothing.
        if (sceneCode.isBlank() || exchangeSubmitJob?.isActive == true) return
        exchangeSubmitJob = vmScope.launch {
            try {
                submitNpcExchange(
                    vm,
                    exchangeRepository,
                    sceneCode,
                    this@ElderHallActions,
                    { exchangeRefreshJob = it }
                )
            } finally {
                // The finally block clears the field even when the submit throws or is cancelled.
                exchangeSubmitJob = null
            }
        }
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)
    fun onNavigateUp() = vm.onNavigateUp()
}
