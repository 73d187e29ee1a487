/*
 * Runs the bar darts page for the shared home view model. It reads the page state from
 * vm.homeUiState, writes changes through updateBarDarts or updateHome, and sends its requests
 * through the bar repository on vmScope. onEnter marks the page active, resets the dialogs and
 * starts a load. onLeave and onSessionCleared cancel running jobs and bump loadGeneration, so
 * replies still in flight are dropped. Page loads and throws both replace the whole darts state
 * with the server page, and a purchase made in the global dialog comes back through
 * onGlobalPurchaseSuccess to reload it.
 */
package com.dorbevan.tastytown.ui.bar.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.state.BarCountdownSyncState
import com.dorbevan.tastytown.ui.bar.state.BarDartsRulesDialogUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.util.withAssets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 酒馆飞镖页面动作。 */
class BarDartsActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val barRepo: BarRepository,
) : FeatureActions {
    /**
     * There is one job slot per kind of request, and each launched coroutine clears its own slot
     * when it ends; the isActive checks on these slots stop a second request of the same kind from
     * starting.
     */
    private var loadJob: Job? = null
    private var submitJob: Job? = null
    private var dialogJob: Job? = null
    private var rulesJob: Job? = null
    /**
     * Token for page loads: loadPage keeps its incremented value and applies a reply only if the
     * value still matches. Example: load A takes 1, a throw bumps it to 2, and A's reply sees 1 !=
     * 2 and is dropped.
     */
    private var loadGeneration = 0L
    /**
     * True from onEnter until onLeave or onSessionCleared; syncCountdown and the reload after a
     * failed throw both check it.
     */
    private var pageActive = false

    fun goToFacilityInstallation() {
        AppEventBus.emit(AppEventBus.Event.ReturnToHome)
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    /**
     * currentPageActions is set before loading so page callbacks reach this instance; resetting
     * rulesDialog empties the cached rules, so openRulesDialog fetches them again on each visit.
     */
    override fun onEnter() {
        pageActive = true
        vm.currentPageActions = this
        vm.updateBarDarts { it.copy(mysteryCouponDialogVisible = false, rulesDialog = BarDartsRulesDialogUiState()) }
        loadPage()
    }

    /**
     * submitJob keeps running here, so a throw already sent still writes its result;
     * vm.currentPageActions is cleared only while it still points to this instance.
     */
    override fun onLeave() {
        pageActive = false
        loadGeneration += 1
        loadJob?.cancel()
        loadJob = null
        dialogJob?.cancel()
        dialogJob = null
        rulesJob?.cancel()
        rulesJob = null
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    /**
     * Unlike onLeave, this also cancels the throw request, and it leaves vm.currentPageActions
     * unchanged.
     */
    override fun onSessionCleared() {
        pageActive = false
        loadGeneration += 1
        loadJob?.cancel()
        loadJob = null
        submitJob?.cancel()
        submitJob = null
        dialogJob?.cancel()
        dialogJob = null
        rulesJob?.cancel()
        rulesJob = null
    }

    /** 神秘券相关商品购买成功后关闭弹窗并重拉页面；其他商品不处理。 */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        // Matches the fixed coupon codes and also whatever goods code the last loaded coupon
        // dialog offered, even if that dialog is now hidden; false means this page ignores the
        // purchase.
        val refresh = goodsCode in MYSTERY_COUPON_GOODS_CODES ||
            vm.homeUiState.value.barDarts.mysteryCouponDialog?.primaryActionGoodsCode == goodsCode
        if (!refresh) return false
        vm.updateBarDarts { it.copy(mysteryCouponDialogVisible = false) }
        loadPage()
        return true
    }

    fun syncCountdown() {
        val state = vm.homeUiState.value.barDarts
        // Resyncs only after a first successful load and while nothing is loading or submitting;
        // if the load fails, loadPage turns SYNCING into FAILED.
        if (!pageActive || !state.initialized || state.loading || state.submitting) return
        vm.updateBarDarts { it.copy(countdownSyncState = BarCountdownSyncState.SYNCING) }
        loadPage()
    }

    fun selectPlayerAimArea(playerAimArea: String) {
        val state = vm.homeUiState.value.barDarts
        // Area strings outside AIM_AREAS are ignored without a message.
        if (!state.initialized || state.loading || playerAimArea !in AIM_AREAS || state.submitting) return
        vm.updateBarDarts { it.copy(selectedPlayerAimArea = playerAimArea) }
    }

    fun throwDart() {
        val runtime = vm.homeUiState.value.barDarts
        // Any countdown state other than IDLE, FAILED included, blocks the throw with no message.
        if (!runtime.initialized || runtime.loading || runtime.countdownSyncState != BarCountdownSyncState.IDLE) return
        if (submitJob?.isActive == true || runtime.submitting) {
            AppEventBus.showSnack("正在投掷飞镖")
            return
        }
        // Throws are sent only for rounds 1 to 3; round 0, or round 4 and above, shows the same
        // hint as a missing area.
        if (runtime.selectedPlayerAimArea !in AIM_AREAS || runtime.roundNo <= 0 || runtime.roundNo >= 4) {
            AppEventBus.showSnack("请先选择投掷区域")
            return
        }
        // 先让在飞的页面加载失效，避免旧回包覆盖投掷结果
        loadGeneration += 1
        loadJob?.cancel()
        loadJob = null
        vm.updateBarDarts { it.copy(submitting = true, error = null) }
        // runtime is the snapshot taken before submitting was set to true, so the repository
        // receives the state from before the submit.
        submitJob = vmScope.launch {
            val selectedAimArea = runtime.selectedPlayerAimArea
            val submitAttemptRound = runtime.roundNo
            when (val result = barRepo.throwDart(runtime, submitAttemptRound, selectedAimArea)) {
                is ApiResult.Ok -> vm.updateHome {
                    // The server page replaces the darts state; only countdownRevision is carried
                    // over and raised by one (5 becomes 6), and the reply's assets update the
                    // global state.
                    it.copy(
                        barDarts = result.data.page.copy(
                            countdownRevision = it.barDarts.countdownRevision + 1,
                            submitting = false,
                        ),
                        globalUiState = it.globalUiState.withAssets(result.data.assets),
                    )
                }
                is ApiResult.Err -> {
                    vm.updateBarDarts { it.copy(submitting = false, error = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                    // 这些错误码需要重拉页面同步最新状态
                    if (result.raw in RELOAD_ERROR_CODES && pageActive) {
                        loadPage()
                    }
                }
            }
            submitJob = null
        }
    }

    fun finishThrowAnimation() {
        vm.updateBarDarts { it.copy(animationRoundNo = null) }
    }

    fun startAnotherGame() {
        loadPage()
    }

    fun openMysteryCouponDialog() {
        // Only one coupon dialog fetch runs at a time; the dialog data is fetched again on each
        // open and is shown only on success.
        if (dialogJob?.isActive == true) return
        dialogJob = vmScope.launch {
            when (val result = barRepo.getDartsMysteryCouponDialog()) {
                is ApiResult.Ok -> vm.updateBarDarts {
                    it.copy(mysteryCouponDialog = result.data, mysteryCouponDialogVisible = true)
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
            dialogJob = null
        }
    }

    fun closeMysteryCouponDialog() {
        vm.updateBarDarts { it.copy(mysteryCouponDialogVisible = false) }
    }

    /** 已有规则内容时直接显示；否则从仓库拉取，失败只弹提示。 */
    fun openRulesDialog() {
        val currentDialog = vm.homeUiState.value.barDarts.rulesDialog
        // Non-empty sections act as the cache, and since onEnter resets rulesDialog, the cache
        // lasts for one visit.
        if (currentDialog.sections.isNotEmpty()) {
            vm.updateBarDarts { it.copy(rulesDialog = it.rulesDialog.copy(visible = true)) }
            return
        }
        if (rulesJob?.isActive == true) return
        rulesJob = vmScope.launch {
            when (val result = barRepo.getDartsRules()) {
                is ApiResult.Ok -> vm.updateBarDarts {
                    it.copy(
                        rulesDialog = BarDartsRulesDialogUiState(
                            visible = true,
                            title = result.data.title,
                            sections = result.data.sections,
                        ),
                    )
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
            rulesJob = null
        }
    }

    fun closeRulesDialog() {
        // Cancelling the fetch stops a late reply from reopening the dialog after the user has
        // closed it.
        rulesJob?.cancel()
        rulesJob = null
        vm.updateBarDarts {
            it.copy(rulesDialog = it.rulesDialog.copy(visible = false))
        }
    }

    /** 有可购买商品时转到全局购买；否则提示暂时无法获取消耗道具。 */
    fun purchaseMysteryCoupon() {
        val dialog = vm.homeUiState.value.barDarts.mysteryCouponDialog
        val code = dialog?.primaryActionGoodsCode
        if (dialog == null || code.isNullOrBlank()) {
            // A blank consumeGoodsName falls back to the generic item label in the hint.
            val name = vm.homeUiState.value.barDarts.consumeGoodsName.ifBlank { "消耗道具" }
            AppEventBus.showSnack("暂时无法获取$name")
            return
        }
        // 先关闭神秘券弹窗
        vm.updateBarDarts { it.copy(mysteryCouponDialogVisible = false) }
        // 购买成功后经 onGlobalPurchaseSuccess 回调刷新本页
        vm.globalPurchaseActions.openGlobalPurchaseDialog(code, this)
    }

    private fun loadPage() {
        // The previous load is cancelled and a new generation taken before loading is set, so only
        // the newest load's reply is applied. The current state is passed to the repository as a
        // snapshot.
        loadJob?.cancel()
        val generation = ++loadGeneration
        val currentRuntime = vm.homeUiState.value.barDarts
        // Clearing animationRoundNo stops a pending throw animation from replaying over the
        // freshly loaded page.
        vm.updateBarDarts { it.copy(loading = true, error = null, animationRoundNo = null) }
        loadJob = vmScope.launch {
            when (val result = barRepo.getDartsPage(currentRuntime)) {
                is ApiResult.Ok -> {
                    if (generation == loadGeneration) vm.updateHome {
                        it.copy(
                            barDarts = result.data.page.copy(
                                countdownRevision = it.barDarts.countdownRevision + 1,
                                loading = false,
                                submitting = false,
                            ),
                            globalUiState = it.globalUiState.withAssets(result.data.assets),
                        )
                    }
                }
                is ApiResult.Err -> {
                    if (generation == loadGeneration) {
                        vm.updateBarDarts {
                            it.copy(
                                loading = false,
                                submitting = false,
                                countdownSyncState = if (it.countdownSyncState == BarCountdownSyncState.SYNCING) {
                                    BarCountdownSyncState.FAILED
                                } else {
                                    it.countdownSyncState
                                },
                                error = result.message,
                            )
                        }
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
            loadJob = null
        }
    }

    private companion object {
        /**
         * The only aim areas accepted by selectPlayerAimArea and throwDart.
         */
        private val AIM_AREAS = setOf("INNER", "MIDDLE", "OUTER")
        private val MYSTERY_COUPON_GOODS_CODES = setOf(
            "MYSTERY_COUPON",
            "PROP_MYSTERY_COUPON",
            "PROP_MYSTERY_COUPON_50",
            "PROP_MYSTERY_COUPON_99",
        )
        // 投掷返回这些错误码时重拉页面
        private val RELOAD_ERROR_CODES = setOf("940002", "940003", "940004")
    }
}
