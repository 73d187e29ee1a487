/*
 * Drives the energy-lottery panels on the home screen, keeping one EnergyLotteryPanelState per
 * pool code inside the HomeViewModel's home state. Only the code most recently passed to onEnter
 * is acted on: load, draw and clearCurrentResult do nothing for other codes, and onLeave clears
 * it. load fetches the pool from the repository; draw submits a draw and then writes back coins,
 * stamina, the pool's draw fields and the result text, nudges the gem shop or battle lobby, and
 * shows the reward. An account revision from TokenManager and a local result revision stop stale
 * draws from writing their results.
 */
package com.dorbevan.tastytown.ui.lottery

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.EnergyLotteryRepository
import com.dorbevan.tastytown.ui.gemshop.contract.GemLotteryDrawUi
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class EnergyLotteryActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
) {
    private val repository = EnergyLotteryRepository()
    /**
     * At most one pending fetch per code; a new load cancels the previous one so an older response
     * cannot overwrite a newer one.
     */
    private val loadJobs = mutableMapOf<String, Job>()
    /**
     * One draw job across all codes; draw refuses to start while it is active.
     */
    private var drawJob: Job? = null
    private var activeCode: String? = null
    // Bumped whenever the shown result is cleared, so a draw started before that does not show its result text.
    private var resultRevision: Long = 0L

    fun onEnter(code: String) {
        activeCode = code
    }

    fun onLeave(code: String) {
        // A leave for a code that is not active is ignored, so a late leave from an earlier panel
        // does not wipe the panel now shown.
        if (activeCode != code) return
        clearCurrentResult()
        activeCode = null
        loadJobs.remove(code)?.cancel()
    }

    fun clearCurrentResult() {
        val code = activeCode ?: return
        resultRevision += 1
        update(code) { it.copy(lastResultText = null) }
    }

    fun reload() {
        val code = activeCode ?: return
        clearCurrentResult()
        load(code)
    }

    fun load(code: String) {
        if (activeCode != code) return
        // Skipped while a draw is submitting so a refetch does not race the draw's own update; the
        // error path clears submitting before calling load for this reason.
        if (vm.homeUiState.value.energyLottery[code]?.submitting == true) return
        loadJobs.remove(code)?.cancel()
        // Started lazily so the job is stored in loadJobs before its body can run.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            update(code) { it.copy(loading = true, error = null) }
            val result = repository.getLottery(code)
            // If a newer load or onLeave cancelled this job while the request was pending, this
            // throws and the stale result is dropped.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> update(code) { it.copy(pool = result.data, loading = false) }
                is ApiResult.Err -> update(code) { it.copy(loading = false, error = result.message) }
            }
        }
        loadJobs[code] = job
        job.start()
    }

    fun draw(code: String) {
        if (activeCode != code) return
        val state = vm.homeUiState.value.energyLottery[code] ?: return
        val pool = state.pool ?: return
        // A draw needs a loaded pool with no error, draw status READY, and no draw already
        // running.
        if (state.loading || state.error != null || pool.drawStatus != "READY" || drawJob?.isActive == true) return
        val access = TokenManager.currentAccess() ?: return
        // Snapshot of the result revision, e.g. 3; if clearCurrentResult runs mid-draw it becomes
        // 4, so the draw still updates coins and pool but leaves lastResultText null.
        val paneResultRevision = resultRevision
        drawJob = scope.launch {
            // Results are only applied while the same account session is still active.
            val accountRevision = TokenManager.revisionForAccess(access) ?: return@launch
            update(code) { it.copy(submitting = true) }
            try {
                when (val result = repository.drawLottery(pool.lotteryCode)) {
                    is ApiResult.Ok -> {
                        if (TokenManager.revisionForAccess(access) == accountRevision) {
                            val data = result.data
                            // Starts from the current panel entry, or the snapshot taken before
                            // launch if it was removed meanwhile.
                            vm.updateHome { current ->
                                current.copy(
                                    globalUiState = current.globalUiState.copy(
                                        goldCoins = if (data.rewardType == "GOLD") data.goldCoins else current.globalUiState.goldCoins,
                                        stamina = data.stamina,
                                    ),
                                    energyLottery = current.energyLottery + (
                                        code to (current.energyLottery[code] ?: state).copy(
                                            pool = pool.copy(
                                                drawStatus = data.drawStatus,
                                                drawUnavailableReason = data.drawUnavailableReason,
                                                dailyLimit = data.dailyLimit,
                                                remainingTimes = data.remainingTimes,
                                            ),
                                            lastResultText = data.lastResultText.takeIf { resultRevision == paneResultRevision },
                                        )
                                    ),
                                )
                            }
                            // The gem shop's daily draw also reports the reward to the gem shop
                            // actions.
                            if (code == "GEM_SHOP_DAILY_DRAW") vm.gemShopActions.onLotteryReward(data)
                            // A kept battle token refreshes the lobby only when the battle lobby
                            // is the current page.
                            if (!data.rewardDiscarded && data.rewardGoodsCode == "PROP_HALL_CHEF_BATTLE_TOKEN" && vm.currentPageActions === vm.battleLobbyActions) {
                                vm.battleLobbyActions.refreshLobby()
                            }
                            showReward(pool.lotteryName, data)
                        }
                    }
                    is ApiResult.Err -> {
                        if (TokenManager.revisionForAccess(access) == accountRevision) {
                            AppEventBus.toast(result.toast, result.message)
                            update(code) { it.copy(submitting = false) }
                            // Refetches the pool after a failed draw so its status reflects the
                            // server.
                            load(code)
                        }
                    }
                }
            } finally {
                // Clears submitting after success, failure or cancellation, but only if the same
                // account session is still active.
                if (TokenManager.revisionForAccess(access) == accountRevision) {
                    update(code) { it.copy(submitting = false) }
                }
            }
        }
    }

    fun replenish() {
        vm.goodsActions.openStaminaSupplement()
    }

    private fun update(code: String, transform: (EnergyLotteryPanelState) -> EnergyLotteryPanelState) {
        vm.updateHome { state ->
            val current = state.energyLottery[code] ?: EnergyLotteryPanelState()
            state.copy(energyLottery = state.energyLottery + (code to transform(current)))
        }
    }

    private fun showReward(title: String, result: GemLotteryDrawUi) {
        val code = result.rewardGoodsCode
        // Goods with a code get a reward notification; any other reward is shown only as a
        // centered toast of the message.
        if (result.rewardType == "GOODS" && code != null) {
            vm.rewardNotificationActions.show(
                message = result.message,
                rewards = listOf(
                    RewardNotificationItemUi(
                        goodsCode = code,
                        goodsName = result.rewardName,
                        iconUrl = result.rewardIconUrl,
                        quantity = result.rewardQty,
                        quantityText = result.rewardQuantityText,
                        discarded = result.rewardDiscarded,
                    ),
                ),
                title = title,
            )
        } else {
            AppEventBus.toast(result.message, result.message, ToastGravity.Center)
        }
    }
}
