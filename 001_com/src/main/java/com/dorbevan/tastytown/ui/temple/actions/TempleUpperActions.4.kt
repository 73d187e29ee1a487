package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.ui.cupboard.state.CupboardUiState
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipDialogState
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Exchange handling is delegated to the host, reading and writing the templeUpper slice of home
 * state; nothing is reloaded after a failed exchange.
 */
internal class TempleUpperActions(
    vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val templeRepository: TempleRepository,
) : NpcExchangeActions by NpcExchangeActionHost(
    vm = vm,
    vmScope = vmScope,
    readNpcState = beijingUpperReadState(HomeUiState::templeUpper),
    writeNpcState = beijingUpperWriteState { state, value -> state.copy(templeUpper = value) },
    notEnoughGoldMessage = "元宝不足",
    exchangeProgressText = EXCHANGE_PROGRESS_TEXT,
    exchangeSuccessText = EXCHANGE_SUCCESS_TEXT_EXPLORING,
    exchangeFailureText = EXCHANGE_FAILURE_TEXT,
    updateCupboardSummary = { state, summary -> state.copy(cupboardSummary = summary) },
    readRequestVersion = { it.exchangeRequestVersion },
    writeRequestVersion = { state, value -> state.copy(exchangeRequestVersion = value) },
    readSubmitting = { it.exchangeSubmitting },
    writeSubmitting = { state, value -> state.copy(exchangeSubmitting = value) },
    readActiveBatch = { it.exchangeBatch },
    writeActiveBatch = { state, value -> state.copy(exchangeBatch = value) },
    reloadAfterFailure = { _ -> },
) {
    private val vm = vm
    private var templeWorshipSubmitJob: Job? = null
    private var templeWorshipSessionId: Long = 0

    fun performTempleWorship() {
        val dialog = vm.homeUiState.value.templeUpper.templeWorshipDialog ?: return
        // Both the dialog flag and the live job are checked, so a second tap while a request is in
        // flight is ignored.
        if (dialog.submitting || templeWorshipSubmitJob?.isActive == true) {
            return
        }
        if (dialog.worshipedToday) {
            AppEventBus.showSnack("今日已经祈福过了")
            return
        }
        // Submitting is set before launching; if the dialog closed meanwhile, state is left
        // unchanged.
        vm.updateTempleUpper { state ->
            val current = state.templeWorshipDialog ?: return@updateTempleUpper state
            state.copy(
                templeWorshipDialog = current.copy(
                    submitting = true,
                ),
            )
        }
        // Snapshot of the session counter, checked after the request so a late response cannot
        // touch a newer or closed session.
        val sessionId = templeWorshipSessionId
        templeWorshipSubmitJob = vmScope.launch {
            when (val result = templeRepository.worship()) {
                is ApiResult.Ok -> {
                    // Drop the result if the worship session has ended meanwhile.
                    if (!isTempleWorshipActive(sessionId)) return@launch
                    // The cupboard list is cleared and marked unloaded because worship changes its
                    // contents, so it must be fetched again; the summary comes from the response.
                    vm.updateHome { state ->
                        state.copy(
                            cupboard = state.cupboard.copy(
                                cupboardSummary = result.data.cupboardSummary,
                                items = emptyList(),
                                selectedItem = null,
                                itemsLoaded = false,
                            ),
                            templeUpper = state.templeUpper.copy(
                                worshipedToday = result.data.worshipedToday,
                                currentStreakDays = result.data.currentStreakDays,
                                templeWorshipDialog = result.data.copy(
                                    submitting = false,
                                ),
                            ),
                        )
                    }
                }

                is ApiResult.Err -> {
                    if (!isTempleWorshipActive(sessionId)) return@launch
                    // Only submitting is reset, so worshipedToday stays as it was and the user can
                    // retry.
                    vm.updateTempleUpper { state ->
                        val current = state.templeWorshipDialog ?: return@updateTempleUpper state
                        state.copy(
                            templeWorshipDialog = current.copy(
                                submitting = false,
                            ),
                        )
                    }
                    // The error is shown only while the same session is still active.
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun confirmTempleDecompose() {
        submitTempleDecompose(false)
    }

    fun repeatTempleDecompose() {
        submitTempleDecompose(true)
    }
}
