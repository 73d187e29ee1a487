/*
 * Drives the temple treasure page: it loads the page data, opens chests and routes navigation,
 * keeping its state in the shared HomeViewModel under temple.templeTreasure. onEnter registers
 * this object as the view model's current page actions and starts a load, while onLeave and
 * onSessionCleared cancel jobs and drop that registration. Before a coroutine result touches
 * state, it is checked against that registration, pageActive and a visit counter, so a reply that
 * arrives after the user left or re-entered the page is dropped or only partly applied. Loading
 * and opening share the busy flag, so an open is refused while a load runs.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureChestCode
import com.dorbevan.tastytown.ui.temple.state.TempleTreasureUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TempleTreasureActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repository: TempleRepository,
) : FeatureActions {

    /**
     * onLeave cancels loadJob but leaves openJob running, so an open request already sent still
     * credits assets when it completes.
     */
    private var loadJob: Job? = null
    private var openJob: Job? = null
    private var pageActive = false
    /**
     * Incremented on each onEnter; openChest captures it, so if the request captured 3 and the
     * page was re-entered to make it 4, the result sets no openResult and shows no toast.
     */
    private var pageVisitNo: Long = 0

    override fun onEnter() {
        pageActive = true
        pageVisitNo += 1
        vm.currentPageActions = this
        updateState {
            // Re-entering while an earlier open is still running keeps busy true, so a second open
            // stays blocked until the first one finishes.
            it.copy(
                busy = openJob?.isActive == true,
                openResult = null,
            )
        }
        loadPage()
    }

    override fun onLeave() {
        pageActive = false
        loadJob?.cancel()
        loadJob = null
        updateState { it.copy(busy = false) }
        // The identity check keeps this from clearing a registration that another page's actions
        // already took over.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun onSessionCleared() {
        pageActive = false
        loadJob?.cancel()
        loadJob = null
        openJob?.cancel()
        openJob = null
    }

    fun retry() {
        loadPage()
    }

    fun openChest(chestCode: TempleTreasureChestCode) {
        // Rejects the call if an open is still running or if a load or open has set busy.
        if (openJob?.isActive == true || currentState().busy) return
        val requestVisitNo = pageVisitNo
        updateState { it.copy(busy = true, error = null) }
        openJob = vmScope.launch {
            when (val result = repository.openTreasureChest(chestCode.name)) {
                is ApiResult.Ok -> {
                    // Assets are applied to global state even when the page is gone, because the
                    // server has already processed the open.
                    vm.updateGlobal { it.withAssets(result.data.assets) }
                    // The result is only shown to the page visit that started the request.
                    val activeVisit = pageActive && vm.currentPageActions === this@TempleTreasureActions
                    val updateCurrentVisit = activeVisit && pageVisitNo == requestVisitNo
                    if (activeVisit) {
                        // Cancels any load started during the open, so page data fetched earlier
                        // cannot overwrite the new remaining quantity.
                        loadJob?.cancel()
                        loadJob = null
                        updateState {
                            it.copy(
                                chests = it.chests.map { entry ->
                                    entry.copy(remainingQuantity = result.data.data.remainingQuantity)
                                },
                                busy = false,
                                openResult = if (updateCurrentVisit) result.data.data else null,
                                error = null,
                            )
                        }
                    }
                    if (updateCurrentVisit) {
                        val message = "你打开了一个${result.data.data.chestName}"
                        AppEventBus.toast(message, message, ToastGravity.Top)
                    }
                }

                is ApiResult.Err -> {
                    val activeVisit = pageActive && vm.currentPageActions === this@TempleTreasureActions
                    val updateCurrentVisit = activeVisit && pageVisitNo == requestVisitNo
                    if (activeVisit) {
                        updateState { it.copy(busy = false) }
                    }
                    if (updateCurrentVisit) {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
            // Only reached on completion; a cancelled job skips this line, which is why
            // onSessionCleared nulls openJob itself.
            openJob = null
        }
    }

    fun reopenLastChest() {
        // Does nothing when no open result is shown, for example right after onEnter has cleared
        // it.
        val chestCode = currentState().openResult?.chestCode ?: return
        openChest(chestCode)
    }

    fun openTreasureBattle() {
        val battleSceneCode = currentState().battleSceneCode
        // A blank scene code, such as one never filled in by a load, shows a toast instead of
        // navigating.
        if (battleSceneCode.isBlank()) {
            AppEventBus.toast(null, "争夺战入口暂不可用")
            return
        }
        navigateTo(com.dorbevan.tastytown.navigation.Screen.TempleTreasureBattle(battleSceneCode))
    }

    fun openTempleMiddle() {
        navigateTo(com.dorbevan.tastytown.navigation.Screen.TempleMiddle)
    }

    private fun loadPage() {
        // Cancelling the previous load means only the response to the latest request is applied.
        loadJob?.cancel()
        updateState { it.copy(busy = true, error = null) }
        loadJob = vmScope.launch {
            when (val result = repository.getTreasurePage()) {
                is ApiResult.Ok -> {
                    // The response is dropped once another page's actions are registered, and
                    // loadJob is left as it is.
                    if (vm.currentPageActions !== this@TempleTreasureActions) return@launch
                    updateState {
                        it.copy(
                            initialized = result.data.initialized,
                            chests = result.data.chests,
                            battleSceneCode = result.data.battleSceneCode,
                            pageTitle = result.data.pageTitle,
                            introText = result.data.introText,
                            error = null,
                            busy = false,
                        )
                    }
                }

                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@TempleTreasureActions) return@launch
                    updateState { it.copy(busy = false, error = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            loadJob = null
        }
    }

    private fun updateState(block: (TempleTreasureUiState) -> TempleTreasureUiState) {
        // Every write goes through the view model's temple updater, replacing only the
        // templeTreasure part.
        vm.updateTemple { it.copy(templeTreasure = block(it.templeTreasure)) }
    }

    private fun currentState(): TempleTreasureUiState {
        return vm.homeUiState.value.temple.templeTreasure
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: com.dorbevan.tastytown.navigation.Screen) {
        vm.navigateTo(screen)
    }
}
