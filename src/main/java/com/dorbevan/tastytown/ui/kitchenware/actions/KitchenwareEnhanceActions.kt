/*
 * Runs the kitchenware enhancement page. It loads enhance info from the repository into the shared
 * home UI state, checks costs on the client before sending enhance or purify requests, and turns
 * server results into dialog state. Page loads run in pageJob, which each new load and onLeave
 * cancel. Submits are launched directly in vmScope and keep running after the page is left, so
 * they check the displayed kitchenware id before writing page state. The submitting flag is set
 * before each request so repeated taps are ignored while a request is in flight.
 */
package com.dorbevan.tastytown.ui.kitchenware.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.KitchenwareRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.kitchenware.state.BatchResultUi
import com.dorbevan.tastytown.ui.kitchenware.state.DowngradeUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceCostUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceDialogsUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceExecuteResultUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceExpectUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceTimes
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState
import com.dorbevan.tastytown.ui.kitchenware.state.OnceFailUi
import com.dorbevan.tastytown.ui.kitchenware.state.OnceSuccessUi
import com.dorbevan.tastytown.ui.kitchenware.state.PurifyConfirmUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps no page data of its own. Reads go through vm.homeUiState and writes go through
 * vm.updateKitchenwareEnhance or vm.updateHome, so state outlives any single call.
 */
class KitchenwareEnhanceActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repo: KitchenwareRepository,
) : FeatureActions {

    /**
     * Only the load coroutine is tracked here, and it is cancelled before the next load starts.
     * Purify and enhance coroutines are not stored, so onLeave does not stop them.
     */
    private var pageJob: Job? = null

    /**
     * Always registers as the current page actions, but loads only when the current screen is
     * KitchenwareEnhance, using that screen's id with a full UI reset.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        val s = vm.currentScreen
        if (s is Screen.KitchenwareEnhance) {
            onEnter(s.kitchenwareId)
        }
    }

    /**
     * Used by callers that already hold the id. It always loads with resetUi = true, clearing the
     * selection and dialogs.
     */
    fun onEnter(kitchenwareId: Long) {
        vm.currentPageActions = this
        loadByKitchenwareId(kitchenwareId, resetUi = true)
    }

    /**
     * Unregisters and cancels any pending load. Submits that are already in flight still finish
     * and update shared state.
     */
    override fun onLeave() {
        vm.currentPageActions = null
        pageJob?.cancel()
        pageJob = null
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * Claims the purchase only when the goods code matches the chef seal or purify rune code in
     * the current wallet. It then reloads without a reset, so the selected times and open dialogs
     * stay while counts refresh.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        val w = vm.homeUiState.value.kitchenwareEnhance.wallet
        if (goodsCode != w.chefSealGoodsCode && goodsCode != w.purifyRuneGoodsCode) return false
        val id = vm.homeUiState.value.kitchenwareEnhance.kitchenwareId
        loadByKitchenwareId(id, resetUi = false)
        return true
    }

    /**
     * Prefers the loaded kitchenware's id and falls back to the stored kitchenwareId while nothing
     * is loaded.
     */
    fun openKitchenwareDetail() {
        val id = resolveKitchenwareId(vm.homeUiState.value.kitchenwareEnhance)
        navigateTo(Screen.MyKitchenwareDetail(id))
    }

    /**
     * With resetUi the page is cleared before the request, and on failure it shows an empty state.
     * Without resetUi the existing content stays and only the refreshed fields change.
     */
    private fun loadByKitchenwareId(kitchenwareId: Long, resetUi: Boolean) {
        pageJob?.cancel()
        pageJob = vmScope.launch {
            // submitting is kept only if it was already set for this same id, so a submit still in
            // flight keeps blocking new ones. headerPreview is kept only when its id matches, so
            // the header can show during loading.
            if (resetUi) {
                vm.updateKitchenwareEnhance {
                    it.copy(
                        loading = true,
                        submitting = it.submitting && it.kitchenwareId == kitchenwareId,
                        error = "",
                        kitchenwareId = kitchenwareId,
                        kitchenware = null,
                        headerPreview = it.headerPreview?.takeIf { hp -> hp.id == kitchenwareId },
                        selectedTimes = null,
                        dialogs = EnhanceDialogsUi(),
                    )
                }
            }

            when (val r = repo.getEnhanceInfo(kitchenwareId)) {
                is ApiResult.Ok -> vm.updateKitchenwareEnhance {
                    // Without a reset, all open dialogs stay. An open purify confirm gets the new
                    // rune count and the new fail count, and it keeps its old fail count when the
                    // response has no kitchenware.
                    val newDialogs = if (resetUi) EnhanceDialogsUi() else {
                        val pv = it.dialogs.purifyConfirm
                        val nextPurifyConfirm =
                            if (pv != null) {
                                val low = (r.data.kitchenware?.failCount ?: pv.failCount)
                                pv.copy(
                                    failCount = low,
                                    haveRune = r.data.wallet.purifyRune,
                                )
                            } else null
                        it.dialogs.copy(
                            purifyConfirm = nextPurifyConfirm,
                        )
                    }
                    // The response data becomes the whole new page state, including its error
                    // value. Only loading, submitting, the id, selectedTimes and dialogs are set
                    // here.
                    r.data.copy(
                        loading = false,
                        submitting = it.submitting,
                        kitchenwareId = kitchenwareId,
                        selectedTimes = if (resetUi) null else it.selectedTimes,
                        dialogs = newDialogs,
                    )
                }
                is ApiResult.Err -> {
                    vm.updateKitchenwareEnhance {
                        // 首次加载失败显示空态，非首次失败保留原内容
                        if (resetUi) {
                            it.copy(
                                loading = false,
                                error = r.message,
                                kitchenwareId = kitchenwareId,
                                kitchenware = null,
                                headerPreview = null,
                                selectedTimes = null,
                                dialogs = EnhanceDialogsUi(),
                            )
                        } else {
                            it.copy(
                                loading = false,
                                error = r.message,
                            )
                        }
                    }
                    // Shows the server toast when there is one and the message otherwise, in both
                    // the reset and the keep-content branches.
                    AppEventBus.showSnack(r.toast ?: r.message)
                }
            }
        }
    }

    /**
     * Refuses the selection only when a loaded kitchenware cannot be enhanced, showing the server
     * reason or the default text. While nothing is loaded, selecting is allowed.
     */
    fun selectTimes(times: EnhanceTimes) {
        val k = vm.homeUiState.value.kitchenwareEnhance.kitchenware
        if (k != null && !k.canEnhance) {
            val reason = k.cannotEnhanceReason.ifBlank { "当前厨具暂不可强化" }
            AppEventBus.showSnack(reason)
            return
        }
        vm.updateKitchenwareEnhance { it.copy(selectedTimes = times) }
    }

    /**
     * Opens only for a loaded kitchenware with failCount above 0. needRune is fixed at 1, and
     * haveRune is a snapshot of the wallet at open time that later non-reset loads refresh.
     */
    fun openPurifyConfirm() {
        val k = vm.homeUiState.value.kitchenwareEnhance.kitchenware ?: return
        val w = vm.homeUiState.value.kitchenwareEnhance.wallet
        if (k.failCount <= 0) {
            AppEventBus.showSnack("当前失败次数为0，无需净化")
            return
        }
        vm.updateKitchenwareEnhance {
            it.copy(
                dialogs = it.dialogs.copy(
                    purifyConfirm = PurifyConfirmUi(
                        title = "净化【*${k.quality}·${k.name}(${k.level}级)】",
                        needRune = 1,
                        haveRune = w.purifyRune,
                        failCount = k.failCount,
                    ),
                ),
            )
        }
    }

    fun dismissAllDialogs() {
        vm.updateKitchenwareEnhance { it.copy(dialogs = EnhanceDialogsUi()) }
    }

    /**
     * Closes only the purify dialog and leaves any other dialog as it is.
     */
    fun dismissPurifyConfirm() {
        vm.updateKitchenwareEnhance { it.copy(dialogs = it.dialogs.copy(purifyConfirm = null)) }
    }

    /**
     * Guards run in order: submitting, kitchenware loaded, failCount above 0, at least one rune.
     * Only the rune check shows a message; the others return silently.
     */
    fun confirmPurify() {
        val s0 = vm.homeUiState.value.kitchenwareEnhance
        if (s0.submitting) return
        val k = s0.kitchenware ?: return
        if (k.failCount <= 0) return
        val w = s0.wallet
        if (w.purifyRune <= 0) {
            AppEventBus.showSnack("净化符不足")
            return
        }
        val kitchenwareId = resolveKitchenwareId(s0)
        // submitting is set before the launch, so a second tap in the same frame stops at the
        // guard above.
        vm.updateKitchenwareEnhance { it.copy(submitting = true) }

        vmScope.launch {
            when (val r = repo.purifyEnhanceFailCount(kitchenwareId)) {
                is ApiResult.Ok -> {
                    // Uses updateHome so the id check and the write happen in one update. If
                    // another kitchenware is shown by then, the result is dropped. Otherwise the
                    // response info replaces the page state, closing the purify dialog while
                    // keeping the other dialogs and selectedTimes.
                    vm.updateHome { s ->
                        val cur = s.kitchenwareEnhance
                        if (resolveKitchenwareId(cur) != kitchenwareId) return@updateHome s
                        s.copy(
                            kitchenwareEnhance = r.data.info.copy(
                                submitting = false,
                                dialogs = cur.dialogs.copy(purifyConfirm = null),
                                selectedTimes = cur.selectedTimes,
                            ),
                        )
                    }
                    AppEventBus.showSnack(r.data.toast.ifBlank { "净化完成：失败次数已归0" })
                }
                is ApiResult.Err -> {
                    // submitting is cleared whatever kitchenware is shown. The page reloads
                    // without a reset only when it still shows this kitchenware, to resync fail
                    // count and runes.
                    vm.updateKitchenwareEnhance { it.copy(submitting = false) }
                    AppEventBus.toast(r.toast, r.message)
                    if (resolveKitchenwareId(vm.homeUiState.value.kitchenwareEnhance) == kitchenwareId) {
                        loadByKitchenwareId(kitchenwareId, resetUi = false)
                    }
                }
            }
        }
    }

    /**
     * Checks in order: submitting, times selected, kitchenware loaded, canEnhance, risk
     * confirmation (Once only), then cost. Each failure returns before any request is sent.
     */
    fun clickPrimary() {
        val s0 = vm.homeUiState.value.kitchenwareEnhance
        if (s0.submitting) return

        val times = s0.selectedTimes
        if (times == null) {
            AppEventBus.showSnack("请先选择强化次数")
            return
        }

        val k = s0.kitchenware ?: return
        if (!k.canEnhance) {
            val reason = k.cannotEnhanceReason.ifBlank { "当前厨具暂不可强化" }
            AppEventBus.showSnack(reason)
            return
        }
        // For a single enhance at failCount 10 or more, the first click only shows the risk
        // dialog. For example, failCount 12 with the dialog hidden shows it and stops; a click
        // while it is visible goes on. Batch mode never asks.
        if (times == EnhanceTimes.Once && k.failCount >= 10 && !s0.dialogs.confirmRiskVisible) {
            vm.updateKitchenwareEnhance { it.copy(dialogs = it.dialogs.copy(confirmRiskVisible = true)) }
            return
        }

        if (times == EnhanceTimes.Once) {
            enhanceOnce()
            return
        }

        // Batch mode also requires enough purify runes, while a single enhance checks only gold
        // and chef seals.
        val cost = computeBatch30Cost(vm.homeUiState.value.kitchenwareEnhance, currentGoldCoins())
        if (!(cost.goldOk && cost.chefSealOk && cost.purifyRuneOk)) {
            AppEventBus.showSnack("材料不足，无法一键强化")
            return
        }
        // The mode strings "THIRTY" and "ONCE" are passed unchanged to repo.enhance.
        executeEnhance("THIRTY")
    }

    /**
     * Hides the dialog and goes straight to enhanceOnce, skipping clickPrimary's selection and
     * canEnhance checks. The cost check and the submitting guard still apply.
     */
    fun confirmRiskThenProceed() {
        vm.updateKitchenwareEnhance { it.copy(dialogs = it.dialogs.copy(confirmRiskVisible = false)) }
        enhanceOnce()
    }

    fun dismissRiskConfirm() {
        vm.updateKitchenwareEnhance { it.copy(dialogs = it.dialogs.copy(confirmRiskVisible = false)) }
    }

    private fun enhanceOnce() {
        val cost = computeOnceCost(vm.homeUiState.value.kitchenwareEnhance, currentGoldCoins())
        if (!(cost.goldOk && cost.chefSealOk)) {
            AppEventBus.showSnack("材料不足，无法强化")
            return
        }
        executeEnhance("ONCE")
    }

    /**
     * Repeats the submitting guard, because confirmRiskThenProceed reaches this method without
     * clickPrimary's check.
     */
    private fun executeEnhance(mode: String) {
        val s0 = vm.homeUiState.value.kitchenwareEnhance
        if (s0.submitting) return
        val kitchenwareId = resolveKitchenwareId(s0)
        vm.updateKitchenwareEnhance { it.copy(submitting = true) }
        vmScope.launch {
            when (val r = repo.enhance(kitchenwareId, mode)) {
                is ApiResult.Ok -> {
                    // Gold coins from the response are applied even if another kitchenware is now
                    // shown. Page state is replaced only when the id matches, and the dialogs are
                    // rebuilt from the result alone, so the risk or purify dialogs close.
                    vm.updateHome { s ->
                        val cur = s.kitchenwareEnhance
                        if (resolveKitchenwareId(cur) != kitchenwareId) {
                            return@updateHome s.copy(globalUiState = s.globalUiState.copy(goldCoins = r.data.goldCoins))
                        }
                        s.copy(
                            globalUiState = s.globalUiState.copy(goldCoins = r.data.goldCoins),
                            kitchenwareEnhance = r.data.info.copy(
                                submitting = false,
                                selectedTimes = cur.selectedTimes,
                                dialogs = dialogsFromResult(r.data.result),
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    // Same recovery as a failed purify: clear submitting, report the error, and
                    // reload without a reset only if this kitchenware is still shown.
                    vm.updateKitchenwareEnhance { it.copy(submitting = false) }
                    AppEventBus.showSnack(r.toast ?: r.message)
                    if (resolveKitchenwareId(vm.homeUiState.value.kitchenwareEnhance) == kitchenwareId) {
                        loadByKitchenwareId(kitchenwareId, resetUi = false)
                    }
                }
            }
        }
    }

    /**
     * Completion of the purchase comes back through onGlobalPurchaseSuccess, which reloads the
     * counts.
     */
    fun buyChefSeal() {
        vm.globalPurchaseActions.openGlobalPurchaseDialog(vm.homeUiState.value.kitchenwareEnhance.wallet.chefSealGoodsCode)
    }

    fun buyPurifyRune() {
        vm.globalPurchaseActions.openGlobalPurchaseDialog(vm.homeUiState.value.kitchenwareEnhance.wallet.purifyRuneGoodsCode)
    }

    /**
     * Returns null to null when no times are selected or a loaded kitchenware cannot be enhanced.
     * Otherwise it returns the cost for the selected mode with fresh sufficiency flags, paired
     * with that mode's expectation.
     */
    fun computeCostForUi(goldCoins: Long): Pair<EnhanceCostUi?, EnhanceExpectUi?> {
        val s = vm.homeUiState.value.kitchenwareEnhance
        val times = s.selectedTimes ?: return null to null
        val k = s.kitchenware
        if (k != null && !k.canEnhance) return null to null

        if (times == EnhanceTimes.Once) {
            val c = computeOnceCost(s, goldCoins)
            return c to s.onceExpect
        }
        val c = computeBatch30Cost(s, goldCoins)
        return c to s.batchExpect
    }

    /**
     * Only the three ok flags are recomputed, and the need values shown come from the payload. For
     * example, goldNeed 500 with goldCoins 480 gives goldOk = false.
     */
    private fun computeOnceCost(s: KitchenwareEnhanceUiState, goldCoins: Long): EnhanceCostUi {
        // 保留接口payload的展示值，仅在客户端实时校验“是否足够”
        val base = s.onceCost
        return base.copy(
            goldOk = goldCoins >= base.goldNeed,
            chefSealOk = s.wallet.chefSeal >= base.chefSealNeed,
            purifyRuneOk = s.wallet.purifyRune >= base.purifyRuneNeed,
        )
    }

    /**
     * Same check as computeOnceCost, applied to batchCost. Here a missing purify rune blocks the
     * batch enhance in clickPrimary.
     */
    private fun computeBatch30Cost(s: KitchenwareEnhanceUiState, goldCoins: Long): EnhanceCostUi {
        val base = s.batchCost
        return base.copy(
            goldOk = goldCoins >= base.goldNeed,
            chefSealOk = s.wallet.chefSeal >= base.chefSealNeed,
            purifyRuneOk = s.wallet.purifyRune >= base.purifyRuneNeed,
        )
    }

    /**
     * Reads global gold at call time, not from the enhance state, so costs follow the live
     * balance.
     */
    private fun currentGoldCoins(): Long = vm.homeUiState.value.globalUiState.goldCoins

    private fun resolveKitchenwareId(s: KitchenwareEnhanceUiState): Long = s.kitchenware?.id ?: s.kitchenwareId

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    /**
     * Each result type sets exactly one result dialog and leaves the others at their defaults. An
     * unknown type falls back to the fail dialog with its own subtitle. Empty gained or lost lists
     * become a single placeholder line, while the batch title and summary are passed through
     * without fallbacks.
     */
    private fun dialogsFromResult(result: EnhanceExecuteResultUi): EnhanceDialogsUi {
        return when (result.type) {
            "ONCE_SUCCESS" -> EnhanceDialogsUi(
                resultOnceSuccess = OnceSuccessUi(
                    title = result.title.ifBlank { "厨具" },
                    gained = result.gained.ifEmpty { listOf("（本次未获得属性提升）") },
                    qualityFrom = result.qualityFrom,
                    qualityTo = result.qualityTo,
                    ratingFrom = result.ratingFrom,
                    ratingTo = result.ratingTo,
                ),
            )
            "ONCE_FAIL" -> EnhanceDialogsUi(
                resultOnceFail = OnceFailUi(
                    title = result.title.ifBlank { "强化失败！" },
                    subtitle = result.summary.ifBlank { "失败次数 +1" },
                ),
            )
            "DOWNGRADE" -> EnhanceDialogsUi(
                resultDowngrade = DowngradeUi(
                    title = result.title.ifBlank { "【强化失败】强制降品！" },
                    summary = result.summary,
                    qualityFrom = result.qualityFrom,
                    qualityTo = result.qualityTo,
                    ratingFrom = result.ratingFrom,
                    ratingTo = result.ratingTo,
                    attrLosses = result.lost.ifEmpty { listOf("属性未发生变化") },
                ),
            )
            "BATCH" -> EnhanceDialogsUi(
                resultBatch = BatchResultUi(
                    title = result.title,
                    summary = result.summary,
                    successCount = result.successCount,
                    gained = result.gained.ifEmpty { listOf("（本次未获得属性提升）") },
                    qualityFrom = result.qualityFrom,
                    qualityTo = result.qualityTo,
                    ratingFrom = result.ratingFrom,
                    ratingTo = result.ratingTo,
                ),
            )
            else -> EnhanceDialogsUi(
                resultOnceFail = OnceFailUi(
                    title = result.title.ifBlank { "强化失败！" },
                    subtitle = result.summary.ifBlank { "请刷新后查看结果" },
                ),
            )
        }
    }
}
