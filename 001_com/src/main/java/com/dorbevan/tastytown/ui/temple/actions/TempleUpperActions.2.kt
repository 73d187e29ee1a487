package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TempleUpperActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val templeRepository: TempleRepository,
) : NpcExchangeActions {

    private var templeDecomposeJob: Job? = null
    private var templeWorshipJob: Job? = null
    /**
     * The first worship load uses session 1.
     */
    private var templeWorshipSessionId: Long = 0L

    fun openTempleDecomposeDialog() {
        val s = vm.homeUiState.value.templeUpper
        // Only one decompose dialog or request at a time: skip if it is shown, loading, or the
        // previous job is still running.
        if (s.templeDecomposeDialog != null || s.templeDecomposeLoading) return
        val j = templeDecomposeJob
        if (j != null && j.isActive) return
        // Setting the loading flag before launching makes a second tap return at the guard above,
        // even before the new job is stored.
        vm.updateTempleUpper { it.copy(templeDecomposeLoading = true, templeDecomposeDialog = null) }
        templeDecomposeJob = vmScope.launch {
            when (val r = templeRepository.getDecompose()) {
                is ApiResult.Ok -> {
                    // Drop the response if another page's actions took over while the request ran,
                    // so a stale result never writes into the current page's state.
                    if (vm.currentPageActions != this@TempleUpperActions) return@launch
                    vm.updateHome {
                        it.copy(
                            templeUpper = it.templeUpper.copy(
                                templeDecomposeLoading = false,
                                templeDecomposeDialog = r.data,
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    if (vm.currentPageActions != this@TempleUpperActions) return@launch
                    // On failure the dialog stays null; only the loading flag is cleared before
                    // the toast.
                    vm.updateTempleUpper { it.copy(templeDecomposeLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    fun openTempleWorshipDialog() {
        val s = vm.homeUiState.value.templeUpper
        if (s.templeWorshipDialog != null || s.templeWorshipLoading) return
        val j = templeWorshipJob
        if (j != null && j.isActive) return
        // Each load gets its own session id so results of an outdated load are dropped.
        val sessionId = templeWorshipSessionId + 1
        templeWorshipSessionId = sessionId
        vm.updateTempleUpper { it.copy(templeWorshipLoading = true, templeWorshipDialog = null) }
        templeWorshipJob = vmScope.launch {
            when (val r = templeRepository.getWorship()) {
                is ApiResult.Ok -> {
                    if (!isTempleWorshipPageActive(sessionId)) return@launch
                    val worship = r.data
                    // The worship response also carries the cupboard summary, so both parts of the
                    // home state change in one update.
                    vm.updateHome { hs ->
                        hs.copy(
                            cupboard = hs.cupboard.copy(cupboardSummary = worship.cupboardSummary),
                            templeUpper = hs.templeUpper.copy(
                                templeWorshipLoading = false,
                                worshipedToday = worship.worshipedToday,
                                currentStreakDays = worship.currentStreakDays,
                                templeWorshipDialog = worship,
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    if (!isTempleWorshipPageActive(sessionId)) return@launch
                    vm.updateTempleUpper { it.copy(templeWorshipLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

}
