/*
 * Runs the bar cup-guess page by reading server page snapshots from BarRepository into the view
 * model's barCupGuess state, and by sending start, pick, continue and claim through one submit
 * path. loadPage and submit share loadGeneration, and each one increments it. A page response is
 * applied only if the generation has not moved since its request began, so a slow load can never
 * overwrite a newer submit result. pageActive is set by onEnter and cleared by onLeave and
 * onSessionCleared, and it gates caller callbacks. Dialog and rules fetches run in their own jobs,
 * apart from loads and submits.
 */
package com.dorbevan.tastytown.ui.bar.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.state.BarCountdownSyncState
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements FeatureActions so the view model can route lifecycle and global purchase callbacks
 * here. All page data lives in vm.homeUiState, and this class holds only job handles and the two
 * flags below.
 */
class BarCupGuessActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val barRepo: BarRepository
) : FeatureActions {

    /**
     * loadJob is cancelled and replaced by a new load. submitJob, dialogJob and rulesJob are
     * checked with isActive so a repeated call is ignored. Each coroutine sets its own handle back
     * to null when it finishes.
     */
    private var loadJob: Job? = null
    private var submitJob: Job? = null
    private var dialogJob: Job? = null
    private var rulesJob: Job? = null
    // 递增后作废仍在进行的页面查询结果。
    private var loadGeneration: Long = 0L
    // 页面生命周期标记。页面离开或会话清除后，陈旧请求不能继续回调页面。
    private var pageActive: Boolean = false

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun onNavigateUp() = vm.onNavigateUp()

    /**
     * Only the visible flags are cleared; the rules title and sections stay cached for
     * openRulesDialog.
     */
    override fun onEnter() {
        pageActive = true
        vm.currentPageActions = this
        // 进入页面时关闭残留弹窗，并以服务端页面为准。
        vm.updateBarCupGuess {
            it.copy(
                mysteryCouponDialogVisible = false,
                rulesDialog = it.rulesDialog.copy(visible = false)
            )
        }
        loadPage()
    }

    override fun onLeave() {
        // 离开页面时只取消查询类请求，不取消进行中的提交请求。
        pageActive = false
        // The increment alone drops a load result even if cancel arrives too late. A running
        // submit still writes state, but its callbacks are skipped because pageActive is now
        // false.
        loadGeneration += 1L
        loadJob?.cancel()
        loadJob = null
        dialogJob?.cancel()
        dialogJob = null
        rulesJob?.cancel()
        rulesJob = null
        // The identity check stops this page from unregistering another page that has already
        // taken the slot.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun onSessionCleared() {
        // 会话清除时所有陈旧查询或提交都必须停止，避免旧账号数据覆盖新账号页面。
        pageActive = false
        loadGeneration += 1L
        loadJob?.cancel()
        loadJob = null
        submitJob?.cancel()
        submitJob = null
        dialogJob?.cancel()
        dialogJob = null
        rulesJob?.cancel()
        rulesJob = null
    }

    /**
     * Returns true when this page claims the purchase. That happens when the code is in the fixed
     * set, or when it equals the open dialog's non-blank primary goods code. For example, if the
     * dialog code is blank, takeIf gives null, null != "X" holds, and an unknown "X" returns
     * false.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        if (goodsCode !in MYSTERY_COUPON_GOODS_CODES &&
            vm.homeUiState.value.barCupGuess.mysteryCouponDialog
                ?.primaryActionGoodsCode
                ?.takeIf { it.isNotBlank() } != goodsCode
        ) {
            return false
        }
        vm.updateBarCupGuess { it.copy(mysteryCouponDialogVisible = false) }
        // 神秘券购买成功后重新加载页面。这里不调用付费开局接口。
        loadPage()
        return true
    }

    /**
     * Skips when a load or submit is already running. SYNCING blocks submit until the load ends;
     * an error turns it into FAILED, and a success replaces it with the server value.
     */
    fun syncCountdown() {
        val current = vm.homeUiState.value.barCupGuess
        if (!pageActive || !current.initialized || current.loading || current.submitting) return
        vm.updateBarCupGuess {
            it.copy(countdownSyncState = BarCountdownSyncState.SYNCING)
        }
        loadPage()
    }

    fun startGame(onSuccess: (BarCupGuessUiState) -> Unit) {
        val current = vm.homeUiState.value.barCupGuess
        if (current.failedAndFinished && current.ticketCount < 1L) {
            // 已失败结束且没有门票时不开局，只刷新页面。
            if (pageActive && !current.loading && !current.submitting) loadPage()
            return
        }
        // No onError is passed, so a not-ready rejection inside submit gives the caller no
        // feedback.
        submit(
            busyMessage = "游戏正在开始",
            onSuccess = onSuccess,
            request = { state -> barRepo.startCupGuess(state) }
        )
    }

    fun pickCup(
        selectedCupNo: Int,
        onResult: (BarCupGuessUiState) -> Unit,
        onError: (String) -> Unit
    ) {
        val state = vm.homeUiState.value.barCupGuess
        // Rejected before any request. With cupCount 3, only 1 to 3 pass; with cupCount 0 the
        // range is empty and every pick fails.
        if (selectedCupNo !in 1..state.cupCount) {
            onError("酒杯编号无效")
            return
        }
        // gameNo and roundNo come from the snapshot submit reads, not from the state checked
        // above.
        submit(
            busyMessage = "正在揭晓结果",
            onSuccess = onResult,
            onError = onError,
            request = { latest ->
                barRepo.pickCupGuess(latest, latest.gameNo, latest.roundNo, selectedCupNo)
            }
        )
    }

    fun continueGame(onSuccess: (BarCupGuessUiState) -> Unit) {
        submit(
            busyMessage = "正在进入下一轮",
            onSuccess = onSuccess,
            request = { state ->
                barRepo.continueCupGuess(state, state.gameNo, state.passedRoundNo)
            }
        )
    }

    /**
     * No callbacks are passed, so the result shows only through the replaced state or the error
     * toast.
     */
    fun claimRewards() {
        submit(
            busyMessage = "奖励正在结算",
            request = { state -> barRepo.claimCupGuess(state, state.gameNo) }
        )
    }

    fun openMysteryCouponDialog() {
        if (dialogJob?.isActive == true) return
        // Clearing the old dialog first means the purchase methods cannot act on a previous
        // dialog's goods code while the new one loads. On error the dialog stays hidden with null
        // data.
        vm.updateBarCupGuess { it.copy(mysteryCouponDialog = null, mysteryCouponDialogVisible = false) }
        // 弹窗数据使用独立协程加载，不影响页面查询与提交。
        dialogJob = vmScope.launch {
            when (val result = barRepo.getCupGuessMysteryCouponDialog()) {
                is ApiResult.Ok -> vm.updateBarCupGuess {
                    it.copy(mysteryCouponDialog = result.data, mysteryCouponDialogVisible = true)
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
            dialogJob = null
        }
    }

    fun closeMysteryCouponDialog() =
        vm.updateBarCupGuess { it.copy(mysteryCouponDialogVisible = false) }

    fun openRulesDialog() {
        val cachedRules = vm.homeUiState.value.barCupGuess.rulesDialog
        // Empty sections mean the rules were never loaded, so a fetch follows.
        if (cachedRules.sections.isNotEmpty()) {
            // 已有规则时直接复用缓存，不再请求接口。
            vm.updateBarCupGuess { it.copy(rulesDialog = it.rulesDialog.copy(visible = true)) }
            return
        }
        if (rulesJob?.isActive == true) return
        rulesJob = vmScope.launch {
            when (val result = barRepo.getCupGuessRules()) {
                is ApiResult.Ok -> vm.updateBarCupGuess { state ->
                    state.copy(
                        rulesDialog = state.rulesDialog.copy(
                            visible = true,
                            title = result.data.title,
                            sections = result.data.sections
                        )
                    )
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
            rulesJob = null
        }
    }

    fun closeRulesDialog() {
        // Cancelling the fetch stops a late response from reopening the dialog after the user
        // closed it.
        rulesJob?.cancel()
        rulesJob = null
        vm.updateBarCupGuess { state ->
            state.copy(rulesDialog = state.rulesDialog.copy(visible = false))
        }
    }

    fun purchaseMysteryCoupon() {
        val dialog = vm.homeUiState.value.barCupGuess.mysteryCouponDialog
        // A blank code counts as missing, and a blank consumeGoodsName falls back to the default
        // label in the snack.
        val goodsCode = dialog?.primaryActionGoodsCode?.takeIf { it.isNotBlank() }
        if (goodsCode == null) {
            val sheetName = vm.homeUiState.value.barCupGuess.consumeGoodsName
                .ifBlank { "消耗道具" }
            AppEventBus.showSnack("暂时无法获取$sheetName")
            return
        }
        vm.updateBarCupGuess { it.copy(mysteryCouponDialogVisible = false) }
        // This page is passed as the callback target, so success returns through
        // onGlobalPurchaseSuccess, which reloads the page.
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode, this)
    }

    /**
     * Each call cancels the previous load and captures a fresh generation. The previous snapshot
     * is handed to the repository. On success the whole state is replaced; countdownRevision is
     * taken from the current state plus one (4 becomes 5), and loading and submitting are forced
     * false. On error the existing data is kept.
     */
    private fun loadPage() {
        loadJob?.cancel()
        loadGeneration += 1L
        val generation = loadGeneration
        val previous = vm.homeUiState.value.barCupGuess
        vm.updateBarCupGuess { it.copy(loading = true) }
        // 只读取服务端页面快照，不会自动提交。
        loadJob = vmScope.launch {
            when (val result = barRepo.getCupGuessPage(previous)) {
                is ApiResult.Ok -> {
                    if (generation == loadGeneration) {
                        vm.updateBarCupGuess {
                            result.data.copy(
                                countdownRevision = it.countdownRevision + 1L,
                                loading = false,
                                submitting = false
                            )
                        }
                    }
                }
                is ApiResult.Err -> {
                    if (generation == loadGeneration) {
                        vm.updateBarCupGuess {
                            it.copy(
                                countdownSyncState =
                                    if (it.countdownSyncState == BarCountdownSyncState.SYNCING) {
                                        BarCountdownSyncState.FAILED
                                    } else {
                                        it.countdownSyncState
                                    },
                                loading = false,
                                submitting = false
                            )
                        }
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
            loadJob = null
        }
    }

    /**
     * Checks run in order: first readiness, which reports through onError, then busy, which shows
     * busyMessage as a snack. After that, pending loads are invalidated so their responses are
     * dropped.
     */
    private fun submit(
        busyMessage: String,
        onSuccess: (BarCupGuessUiState) -> Unit = {},
        onError: (String) -> Unit = {},
        request: suspend (BarCupGuessUiState) -> ApiResult<BarCupGuessUiState>
    ) {
        val current = vm.homeUiState.value.barCupGuess
        if (
            !current.initialized ||
            current.loading ||
            current.countdownSyncState != BarCountdownSyncState.IDLE
        ) {
            onError("页面数据尚未就绪")
            return
        }
        // loadPage also resets submitting to false, so the job check matters as well as the flag.
        if (submitJob?.isActive == true || current.submitting) {
            AppEventBus.showSnack(busyMessage)
            return
        }
        // 提交期间作废进行中的页面查询，防止旧响应覆盖提交结果。
        loadGeneration += 1L
        loadJob?.cancel()
        loadJob = null
        val latest = vm.homeUiState.value.barCupGuess
        vm.updateBarCupGuess { it.copy(submitting = true) }
        submitJob = vmScope.launch {
            when (val result = request(latest)) {
                is ApiResult.Ok -> {
                    // The object is built outside the update lambda, so onSuccess receives exactly
                    // the state that was stored.
                    val updated = result.data.copy(
                        countdownRevision =
                            vm.homeUiState.value.barCupGuess.countdownRevision + 1L,
                        submitting = false
                    )
                    vm.updateBarCupGuess { updated }
                    if (pageActive) onSuccess(updated)
                }
                is ApiResult.Err -> {
                    vm.updateBarCupGuess {
                        it.copy(submitting = false)
                    }
                    AppEventBus.toast(result.toast, result.message)
                    // The caller gets the toast text when present, otherwise the message.
                    if (pageActive) onError(result.toast ?: result.message)
                    // A page reload happens only for raw codes in RELOAD_ERROR_CODES, and only
                    // while the page is active.
                    if (result.raw in RELOAD_ERROR_CODES && pageActive) loadPage()
                }
            }
            submitJob = null
        }
    }

    companion object {
        /**
         * Purchases of these codes are always claimed, whatever dialog is showing.
         */
        private val MYSTERY_COUPON_GOODS_CODES = setOf(
            "MYSTERY_COUPON",
            "PROP_MYSTERY_COUPON",
            "PROP_MYSTERY_COUPON_50",
            "PROP_MYSTERY_COUPON_99"
        )
        /**
         * Raw error codes after which a failed submit reloads the page.
         */
        private val RELOAD_ERROR_CODES = setOf("930002", "930003", "930004")
    }
}
