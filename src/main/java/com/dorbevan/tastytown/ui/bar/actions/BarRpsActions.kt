/*
 * Drives the bar rock-paper-scissors page: it loads page state from BarRepository, submits rounds
 * and runs the mystery-coupon dialog, writing every outcome into HomeViewModel through
 * updateBarRps. Three job slots (load, play, dialog) keep one request of each kind in flight.
 * loadGeneration tags each load so that a result arriving after a newer load, a round start or a
 * page leave is dropped. syncCountdown does nothing until onEnter sets pageActive. onLeave cancels
 * loads and the dialog fetch, while onSessionCleared also cancels a running round.
 */
package com.dorbevan.tastytown.ui.bar.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.state.BarCountdownSyncState
import com.dorbevan.tastytown.ui.bar.state.BarRpsLastResultUi
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.util.withAssets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BarRpsActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val barRepo: BarRepository,
) : FeatureActions {

    private var loadJob: Job? = null
    private var playJob: Job? = null
    private var dialogJob: Job? = null
    /**
     * Raised by each loadPage, by playRps and by both teardown paths. A finished load compares it
     * with the value it captured, so a result that has already returned is discarded even though
     * cancel came too late to stop it. Example: a load captures 3, playRps raises it to 4, and
     * that load's Ok is ignored.
     */
    private var loadGeneration = 0L
    private var pageActive = false

    private fun loadPage(showLoading: Boolean) {
        loadJob?.cancel()
        val generation = ++loadGeneration
        vm.updateBarRps {
            it.copy(
                loading = showLoading,
                error = null,
            )
        }
        // Read after the update above, so the repository receives state with the loading flag set
        // and the error cleared.
        val previous = vm.homeUiState.value.barRps
        loadJob = vmScope.launch {
            when (val result = barRepo.getRpsPage(previous)) {
                is ApiResult.Ok -> {
                    // Ignore results from a superseded load.
                    if (generation != loadGeneration) return@launch
                    vm.updateBarRps {
                        // The whole page state is replaced by the repository's data. Only
                        // countdownRevision carries over from the current state, raised by one so
                        // it differs from its value before the load.
                        result.data.copy(countdownRevision = it.countdownRevision + 1L)
                    }
                }

                is ApiResult.Err -> {
                    if (generation != loadGeneration) return@launch
                    vm.updateBarRps {
                        it.copy(
                            countdownSyncState = if (it.countdownSyncState == BarCountdownSyncState.SYNCING) {
                                BarCountdownSyncState.FAILED
                            } else {
                                it.countdownSyncState
                            },
                            loading = false,
                            error = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun syncCountdown() {
        val snapshot = vm.homeUiState.value.barRps
        // Silently ignored while the page is inactive, before the first load, or while a load or
        // round is running.
        if (!pageActive || !snapshot.initialized || snapshot.loading || snapshot.submitting) return
        vm.updateBarRps { it.copy(countdownSyncState = BarCountdownSyncState.SYNCING) }
        loadPage(showLoading = true)
    }

    fun playRps(
        playerChoice: String,
        onResult: (BarRpsLastResultUi) -> Unit,
        onError: (String) -> Unit,
    ) {
        val snapshot = vm.homeUiState.value.barRps
        // Any sync state other than IDLE counts as not ready. This rejection goes only to onError,
        // with no snackbar.
        if (!snapshot.initialized || snapshot.loading || snapshot.countdownSyncState != BarCountdownSyncState.IDLE) {
            onError("页面数据尚未就绪")
            return
        }
        if (snapshot.submitting || playJob?.isActive == true) {
            val message = "猜拳正在进行中"
            AppEventBus.showSnack(message)
            onError(message)
            return
        }
        // Invalidates and cancels a pending load so its result cannot overwrite the ticket and
        // streak fields this round writes.
        loadGeneration++
        loadJob?.cancel()
        loadJob = null
        vm.updateBarRps { it.copy(submitting = true, error = null) }
        playJob = vmScope.launch {
            // The choices list is taken from the snapshot read before launch, not from state at
            // the time of the call.
            when (val result = barRepo.playRps(playerChoice, snapshot.choices)) {
                is ApiResult.Ok -> {
                    val operation = result.data
                    val data = operation.data
                    val uiResult = BarRpsLastResultUi(
                        playerChoice = data.playerChoice,
                        systemChoice = data.systemChoice,
                        resultType = data.resultType,
                        wenjieLine = data.wenjieLine,
                        rewardText = data.rewardText,
                        rewards = data.rewards,
                    )
                    // The returned assets go into global state before the bar state is updated.
                    vm.updateGlobal { it.withAssets(operation.assets) }
                    vm.updateBarRps {
                        it.copy(
                            countdownRevision = it.countdownRevision + 1L,
                            countdownSyncState = BarCountdownSyncState.IDLE,
                            submitting = false,
                            error = null,
                            ticketCount = data.ticketCount,
                            currentWinStreak = data.streakAfter,
                            maxWinStreak = data.maxWinStreak,
                            streakRemainingSeconds = data.streakRemainingSeconds,
                        )
                    }
                    // State updates happen regardless, but callbacks fire only while the page is
                    // still active.
                    if (pageActive) onResult(uiResult)
                }

                is ApiResult.Err -> {
                    vm.updateBarRps {
                        it.copy(submitting = false, error = result.message)
                    }
                    AppEventBus.toast(result.toast, result.message)
                    // The callback prefers the toast text and falls back to the message.
                    if (pageActive) onError(result.toast ?: result.message)
                }
            }
            // Skipped if the coroutine is cancelled while suspended; onSessionCleared clears the
            // slot itself.
            playJob = null
        }
    }

    /**
     * Unlike playRps, this also requires at least one ticket.
     */
    fun canStartRoundNow(): Boolean {
        val snapshot = vm.homeUiState.value.barRps
        return snapshot.initialized &&
            snapshot.countdownSyncState == BarCountdownSyncState.IDLE &&
            snapshot.ticketCount > 0L &&
            !snapshot.loading &&
            !snapshot.submitting &&
            playJob?.isActive != true
    }

    fun openMysteryCouponDialog() {
        if (dialogJob?.isActive == true) return
        // The old dialog data is cleared before the fetch, so stale content is never shown. On Err
        // the dialog stays hidden.
        vm.updateBarRps {
            it.copy(mysteryCouponDialog = null, mysteryCouponDialogVisible = false)
        }
        dialogJob = vmScope.launch {
            when (val result = barRepo.getRpsMysteryCouponDialog()) {
                is ApiResult.Ok -> vm.updateBarRps {
                    it.copy(
                        mysteryCouponDialog = result.data,
                        mysteryCouponDialogVisible = true,
                    )
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    fun closeMysteryCouponDialog() {
        vm.updateBarRps { it.copy(mysteryCouponDialogVisible = false) }
    }

    fun purchaseMysteryCoupon() {
        val dialog = vm.homeUiState.value.barRps.mysteryCouponDialog
        if (dialog == null) {
            AppEventBus.showSnack("暂无可用的获取方式")
            return
        }
        // A blank goods code means the dialog offers nothing to buy.
        if (dialog.primaryActionGoodsCode.isBlank()) {
            AppEventBus.showSnack("暂不支持该获取方式")
            return
        }
        vm.updateBarRps { it.copy(mysteryCouponDialogVisible = false) }
        // Passing this lets the purchase flow report back through onGlobalPurchaseSuccess.
        vm.globalPurchaseActions.openGlobalPurchaseDialog(dialog.primaryActionGoodsCode, this)
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun onEnter() {
        pageActive = true
        vm.currentPageActions = this
        loadPage(showLoading = true)
    }

    override fun onLeave() {
        pageActive = false
        loadGeneration++
        loadJob?.cancel()
        loadJob = null
        dialogJob?.cancel()
        dialogJob = null
        // The slot is cleared only if it still points here, so a page that registered after this
        // one stays registered.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        // A purchase matches either a code from the fixed set or the current dialog's code. For
        // example, PROP_MYSTERY_COUPON_50 matches even when no dialog is loaded, and a blank
        // expected code never matches on its own. A mismatch returns false with no state change.
        val expectedGoodsCode = vm.homeUiState.value.barRps.mysteryCouponDialog?.primaryActionGoodsCode.orEmpty()
        val matched = goodsCode in MYSTERY_COUPON_GOODS_CODES ||
            (expectedGoodsCode.isNotBlank() && expectedGoodsCode == goodsCode)
        if (!matched) return false
        vm.updateBarRps { it.copy(mysteryCouponDialogVisible = false) }
        loadPage(showLoading = true)
        return true
    }

    /**
     * Same teardown as onLeave, plus the round job, but currentPageActions is left untouched.
     */
    override fun onSessionCleared() {
        pageActive = false
        loadGeneration++
        loadJob?.cancel()
        loadJob = null
        playJob?.cancel()
        playJob = null
        dialogJob?.cancel()
        dialogJob = null
    }

    private companion object {
        private val MYSTERY_COUPON_GOODS_CODES = setOf(
            "MYSTERY_COUPON",
            "PROP_MYSTERY_COUPON",
            "PROP_MYSTERY_COUPON_50",
            "PROP_MYSTERY_COUPON_99",
        )
    }
}
