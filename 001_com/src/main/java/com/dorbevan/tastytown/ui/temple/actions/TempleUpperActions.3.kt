package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeDialogState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Temple-scene exchange and worship actions. All network work runs in vmScope, and results are
 * applied only while this instance is the view model's current page actions.
 */
class TempleUpperActions(
    private val vm: HomeViewModel,
    private val exchangeRepository: ExchangeRepository,
    private val vmScope: CoroutineScope
) : NpcExchangeActions {

    private var templeWorshipJob: Job? = null
    private var templeWorshipSessionId: Long = 0L
    private var templeExchangeJob: Job? = null
    private var templeExchangeSubmitJob: Job? = null
    private var templeExchangeRefreshJob: Job? = null

    fun openTempleExchange(exchangeCode: String) {
        if (exchangeCode.isBlank()) return
        val state = vm.homeUiState.value
        // Ignore the request while an exchange dialog is open or a detail load is in progress, so
        // two loads never race to open the dialog.
        if (state.dialogs.npcExchangeDialog != null || state.templeUpper.exchangeLoading) return
        if (templeExchangeJob?.isActive == true) return
        vm.updateTempleUpper { it.copy(exchangeLoading = true, exchangeError = null) }
        templeExchangeJob = vmScope.launch {
            when (val result = exchangeRepository.getDetail("TEMPLE_UPPER", exchangeCode)) {
                is ApiResult.Ok -> {
                    // Drop the response if the page's actions were replaced during the request, so
                    // it can't open a dialog on another page.
                    if (vm.currentPageActions !== this@TempleUpperActions) return@launch
                    // Open the dialog and clear the loading flag in one update, so no state shows
                    // both at once.
                    vm.updateHome {
                        it.copy(
                            dialogs = it.dialogs.copy(npcExchangeDialog = NpcExchangeDialogState(exchange = result.data)),
                            templeUpper = it.templeUpper.copy(exchangeLoading = false, exchangeError = null)
                        )
                    }
                }

                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@TempleUpperActions) return@launch
                    vm.updateTempleUpper {
                        it.copy(
                            exchangeLoading = false,
                            exchangeError = result.message
                        )
                    }
                    showExchangeToast(result.message, result.toast)
                }
            }
        }
    }

    /**
     * The shared helper does the work, and the callback keeps the refresh job it starts.
     */
    override fun changeNpcExchangeQuantity(quantity: Int) {
        changeNpcExchangeQuantity(
            vm = vm,
            scope = vmScope,
            exchangeRepository = exchangeRepository,
            exchangeSceneCode = "TEMPLE_UPPER",
            actions = this,
            quantity = quantity
        ) { refreshJob ->
            templeExchangeRefreshJob = refreshJob
        }
    }

    override fun closeNpcExchangeDialog() {
        // Closing is refused while the dialog is busy.
        if (vm.homeUiState.value.dialogs.npcExchangeDialog?.busy == true) return
        vm.updateDialogs { it.copy(npcExchangeDialog = null) }
    }

    override fun confirmNpcExchange() {
        val sceneCode = "TEMPLE_UPPER"
        if (sceneCode.isBlank()) return
        // Repeated confirms are ignored while a submission is running.
        if (templeExchangeSubmitJob?.isActive == true) return
        templeExchangeSubmitJob = vmScope.launch {
            try {
                submitNpcExchange(
                    vm = vm,
                    exchangeRepository = exchangeRepository,
                    exchangeSceneCode = sceneCode,
                    actions = this@TempleUpperActions,
                    { refreshJob ->
                        templeExchangeRefreshJob = refreshJob
                    }
                )
            } finally {
                // Release the submit slot whether the submission finished, failed or was cancelled
                templeExchangeSubmitJob = null
            }
        }
    }

    fun closeTempleWorshipDialog() {
        // Closing is refused while a worship submission is in progress.
        if (vm.homeUiState.value.templeUpper.templeWorshipDialog?.submitting == true) return
        // Advance the session id before cancelling, so the closed session counts as superseded.
        templeWorshipSessionId += 1L
        templeWorshipJob?.cancel()
        templeWorshipJob = null
        vm.updateHome {
            it.copy(templeUpper = it.templeUpper.copy(templeWorshipDialog = null))
        }
    }

}
