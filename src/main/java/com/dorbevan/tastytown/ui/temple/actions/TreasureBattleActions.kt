/*
 * Runs a treasure-battle page whose UI state lives in the HomeViewModel's temple.treasureBattle
 * slot, read through currentState and written through updateState. Entering the page loads a
 * snapshot from the NPC attack repository. Firing an action item sends it to the repository and
 * replaces the snapshot with the reply. A one-second ticker counts a running round down and
 * reloads when it reaches zero. After each suspension, the coroutines check pageActive and that
 * vm.currentPageActions is still this instance, so replies that arrive after leaving or after a
 * page switch are dropped. Supply buttons either open the global purchase dialog or fetch an
 * exchange offer into the shared NPC exchange dialog.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.NpcAttackRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeDialogState
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleLiveUpdate
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleRoundStatus
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSnapshot
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSupplyAction
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSupplyActionType
import com.dorbevan.tastytown.ui.temple.state.TreasureBattleUiState

import kotlin.NoWhenBranchMatchedException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TreasureBattleActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repository: NpcAttackRepository,
    internal val exchangeRepository: ExchangeRepository,
    private val liveUpdate: TreasureBattleLiveUpdate?
) : NpcExchangeActions {

    internal var sceneCode: String = ""
    internal var pageActive = false
    /**
     * Each loadPage raises this counter, and so do onLeave and onSessionCleared. A load applies
     * its result only if the value it captured is still current. For example, a load starts as 3,
     * the user leaves and the counter becomes 4, so the reply for 3 is ignored.
     */
    private var loadGeneration = 0L

    /**
     * The handles below let repeated taps be ignored while a job is active and let cancelJobs stop
     * the work; most launched blocks set their own handle back to null when they finish normally.
     */
    private var loadJob: Job? = null
    private var attackJob: Job? = null
    internal var tickerJob: Job? = null
    internal var exchangeLoadJob: Job? = null
    private var exchangeSubmitJob: Job? = null
    private var exchangeRefreshJob: Job? = null

    /**
     * Setting the same code again does nothing, so the loaded snapshot survives. A new code resets
     * the whole UI state to defaults. No load starts here; onEnter starts it.
     */
    fun setSceneCode(sceneCode: String) {
        if (this.sceneCode == sceneCode) return
        this.sceneCode = sceneCode
        updateState { TreasureBattleUiState() }
    }

    override fun onEnter() {
        pageActive = true
        // This registration must come first, because every coroutine compares
        // vm.currentPageActions with this before it applies a result.
        vm.currentPageActions = this
        if (sceneCode.isBlank()) {
            updateState {
                it.copy(
                    loading = false,
                    error = "宝藏争夺战场景为空"
                )
            }
            return
        }
        loadPage(preparingNextRound = false)
    }

    /**
     * The snapshot is kept, but the transient flags are reset, so coming back does not show a
     * stuck spinner or replay a hit pulse.
     */
    override fun onLeave() {
        pageActive = false
        // The counter is raised before the jobs are cancelled, so a load that finishes despite
        // cancellation still fails isCurrent.
        loadGeneration += 1L
        cancelJobs()
        val vmState = vm.homeUiState.value
        if (vmState.dialogs.npcExchangeDialog != null) {
            vm.updateDialogs { it.copy(npcExchangeDialog = null) }
        }
        updateState {
            it.copy(
                loading = false,
                busy = false,
                attacking = false,
                preparingNextRound = false,
                hitPulseKey = 0
            )
        }
        // The registration is cleared only if it is still this instance, so a page that has
        // already registered itself stays registered.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    /**
     * Unlike onLeave, this also cancels an exchange submission that is in flight; it changes
     * neither the UI state nor the page registration.
     */
    override fun onSessionCleared() {
        pageActive = false
        loadGeneration += 1L
        cancelJobs()
        exchangeSubmitJob?.cancel()
        exchangeSubmitJob = null
        runCatching {
            liveUpdate?.let { }
        }
    }

    fun retry() {
        if (loadJob?.isActive == true) return
        loadPage(preparingNextRound = false)
    }

    /**
     * The checks run in order. A disallowed attack shows the server's reason, an unknown item code
     * returns silently, and so does an ongoing load, busy flag or running attack. After that come
     * the round status and the quantity.
     */
    fun fire(actionItemCode: String) {
        val current = currentState()
        val snapshot = current.snapshot
        if (!snapshot.allowAttack) {
            AppEventBus.showSnack(snapshot.unavailableReason)
            return
        }
        val action = snapshot.actionItems.find { item ->
            item.actionItemCode == actionItemCode
        } ?: return

        if (current.loading || current.busy || attackJob?.isActive == true) {
            return
        }

        // Only READY and RUNNING allow an attack. Other statuses show a toast that names the
        // new-round button, with a default label used when finishedNewRoundLabel is blank.
        val canFire = snapshot.roundStatus == TreasureBattleRoundStatus.READY ||
            snapshot.roundStatus == TreasureBattleRoundStatus.RUNNING
        if (!canFire) {
            val roundName = snapshot.finishedNewRoundLabel.ifBlank { "再来一局" }
            val endingMessage = when (snapshot.roundStatus) {
                TreasureBattleRoundStatus.TIMEOUT -> "本局挑战已超时结束"
                TreasureBattleRoundStatus.DEFEATED -> "本局挑战已结束"
                else -> throw NoWhenBranchMatchedException()
            }
            AppEventBus.toast(
                null,
                "$endingMessage，请点击“$roundName”开始新的一局"
            )
            return
        }

        // If an item is owned once and costs two, a snack appears and no request is sent.
        if (action.ownedQuantity < action.consumeQuantity) {
            AppEventBus.showSnack("【${action.displayName}】数量不足")
            return
        }

        // Setting busy before the launch makes a second tap stop at the busy guard above.
        updateState {
            it.copy(
                busy = true,
                attacking = true,
                error = null
            )
        }

        attackJob = vmScope.launch {
            val result = repository.action(
                sceneCode,
                actionItemCode
            )
            // If the page was left, onLeave has already reset busy and attacking, so dropping the
            // reply leaves no flag stuck.
            if (!pageActive || vm.currentPageActions !== this@TreasureBattleActions) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    // When the reply carries lastActionResult, animateHit raises hitPulseKey by
                    // one.
                    applySnapshot(result.data, animateHit = true)
                    when (result.data.roundStatus) {
                        TreasureBattleRoundStatus.DEFEATED -> {
                            AppEventBus.showSnack("击败${result.data.npc.npcName}！")
                        }
                        TreasureBattleRoundStatus.TIMEOUT -> {
                            AppEventBus.showSnack("挑战失败（超时）")
                        }
                        else -> Unit
                    }
                }
                is ApiResult.Err -> {
                    // On error the previous snapshot stays in place, and only the flags and the
                    // error text change.
                    updateState {
                        it.copy(
                            busy = false,
                            attacking = false,
                            error = result.message
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            attackJob = null
        }
    }

    /**
     * The supply must match an action item in the current snapshot. A purchase passes that item's
     * consumeGoodsCode and this instance, which later receives onGlobalPurchaseSuccess.
     */
    fun useSupply(action: TreasureBattleSupplyAction) {
        val current = currentState()
        if (current.loading || current.busy) return

        val item = current.snapshot.actionItems.firstOrNull { it.actionItemCode == action.actionItemCode }
        if (item == null) {
            AppEventBus.showSnack("补给对应的飞弹不存在")
            return
        }

        when (action.actionType) {
            TreasureBattleSupplyActionType.PURCHASE -> {
                vm.globalPurchaseActions.openGlobalPurchaseDialog(item.consumeGoodsCode, this)
            }
            TreasureBattleSupplyActionType.EXCHANGE -> {
                // A blank exchange code, a detail fetch already running or an exchange dialog
                // already open all return without feedback.
                val exchangeCode = action.exchangeCode.takeIf { it.isNotBlank() } ?: return
                if (exchangeLoadJob?.isActive == true) return
                if (vm.homeUiState.value.dialogs.npcExchangeDialog != null) return
                updateState { it.copy(busy = true, error = null) }
                exchangeLoadJob = vmScope.launch {
                    val result = exchangeRepository.getDetail(sceneCode, exchangeCode)
                    if (!pageActive || vm.currentPageActions !== this@TreasureBattleActions) return@launch
                    when (result) {
                        is ApiResult.Ok -> {
                            // Opening the dialog and clearing busy happen in one updateHome call,
                            // so both change in a single state update.
                            vm.updateHome { state ->
                                state.copy(
                                    dialogs = state.dialogs.copy(
                                        npcExchangeDialog = NpcExchangeDialogState(
                                            offer = result.data, busy = false, needsRefresh = false
                                        )
                                    ),
                                    temple = state.temple.copy(
                                        treasureBattle = state.temple.treasureBattle.copy(
                                            busy = false
                                        )
                                    )
                                )
                            }
                        }
                        is ApiResult.Err -> {
                            updateState { it.copy(busy = false, error = result.message) }
                            showExchangeToast(result.message, result.toast)
                        }
                    }
                    exchangeLoadJob = null
                }
            }
        }
    }

    fun prepareNextRound() {
        val current = currentState()
        if (!current.snapshot.canStartNewRound || current.busy || current.loading) return
        loadPage(preparingNextRound = true)
    }

    /**
     * Hands the work to the shared top-level helper; the lambda stores the refresh job so that
     * cancelJobs can stop it.
     */
    override fun changeNpcExchangeQuantity(quantity: Int) {
        changeNpcExchangeQuantity(
            vm,
            vmScope,
            exchangeRepository,
            sceneCode,
            this,
            quantity,
            { job -> exchangeRefreshJob = job }
        )
    }

    override fun closeNpcExchangeDialog() {
        // While the dialog is busy the close is refused. Otherwise a pending detail fetch is
        // cancelled and the page's busy flag is cleared.
        if (vm.homeUiState.value.dialogs.npcExchangeDialog?.busy == true) return
        exchangeLoadJob?.cancel()
        exchangeLoadJob = null
        vm.updateDialogs { it.copy(npcExchangeDialog = null) }
        updateState { it.copy(busy = false) }
    }

    override fun confirmNpcExchange() {
        val code = sceneCode.takeIf { it.isNotBlank() } ?: return
        if (exchangeSubmitJob?.isActive == true) return
        // The finally block clears the handle even on cancellation or failure, so later
        // confirmations are not blocked. The callback reloads the page so that owned quantities
        // are refreshed.
        exchangeSubmitJob = vmScope.launch {
            try {
                submitNpcExchange(
                    vm,
                    exchangeRepository,
                    code,
                    this@TreasureBattleActions,
                    { job -> exchangeRefreshJob = job },
                    {
                        loadPage()
                    }
                )
            } finally {
                exchangeSubmitJob = null
            }
        }
    }

    /**
     * Returns true only when the page is active and some action item consumes the purchased goods;
     * in that case the page reloads to show the new owned quantity.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        if (!pageActive) return false
        val current = currentState()
        if (current.snapshot.actionItems.none { it.consumeGoodsCode == goodsCode }) return false
        loadPage(preparingNextRound = false)
        return true
    }

    /**
     * The loading flag is set only before the first snapshot. Later reloads keep the old snapshot
     * on screen and set busy only when a next round is being prepared. Cancelling the previous
     * loadJob, together with the generation check, means only the newest request applies.
     */
    private fun loadPage(preparingNextRound: Boolean = false) {
        val generation = ++loadGeneration
        loadJob?.cancel()
        updateState {
            it.copy(
                loading = !it.initialized,
                preparingNextRound = preparingNextRound,
                busy = preparingNextRound,
                error = null,
                attacking = false
            )
        }
        loadJob = vmScope.launch {
            val result = repository.getPage(sceneCode)
            if (!isCurrent(generation)) return@launch
            when (result) {
                is ApiResult.Ok -> applySnapshot(result.data, animateHit = false)
                is ApiResult.Err -> {
                    updateState {
                        it.copy(
                            loading = false,
                            busy = false,
                            attacking = false,
                            preparingNextRound = false,
                            error = result.message
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            loadJob = null
        }
    }

    /**
     * Replaces the snapshot, clears every progress flag and takes remainingSeconds as the ticker's
     * new base. For hitPulseKey, a value of 4 becomes 5 after an attack that carries
     * lastActionResult, and stays 4 after a plain page load.
     */
    private fun applySnapshot(
        snapshot: TreasureBattleSnapshot,
        animateHit: Boolean
    ) {
        updateState {
            it.copy(
                initialized = true,
                loading = false,
                busy = false,
                attacking = false,
                preparingNextRound = false,
                error = null,
                snapshot = snapshot,
                remainingSeconds = snapshot.remainingSeconds,
                hitPulseKey = it.hitPulseKey + if (animateHit && snapshot.lastActionResult != null) 1 else 0
            )
        }
        // The ticker restarts on every snapshot, so the countdown always starts again from the
        // server's value.
        restartTicker(snapshot)
        runCatching {
            liveUpdate?.let {
                vm.homeUiState.value.globalUiState.userId
                if (animateHit && snapshot.lastActionResult?.actionSeq != null) {
                }
            }
        }
    }

    /**
     * Only a RUNNING round with a positive time starts a ticker. Each second the stored value
     * drops by one, with zero as the floor: 3, 2, 1, 0. At zero the page reloads to get the
     * server's status after the timeout. The loop stops if the status is no longer RUNNING or the
     * page becomes inactive.
     */
    private fun restartTicker(snapshot: TreasureBattleSnapshot) {
        tickerJob?.cancel()
        tickerJob = null
        if (snapshot.roundStatus != TreasureBattleRoundStatus.RUNNING) return
        if (snapshot.remainingSeconds <= 0) return
        tickerJob = vmScope.launch {
            while (isActive && pageActive) {
                delay(1000L)
                val current = currentState()
                if (current.snapshot.roundStatus != TreasureBattleRoundStatus.RUNNING) return@launch
                val next = (current.remainingSeconds - 1L).coerceAtLeast(0L)
                updateState { it.copy(remainingSeconds = next) }
                if (next == 0L) {
                    // The job clears its own handle before the reload, since it ends right after.
                    tickerJob = null
                    loadPage(preparingNextRound = false)
                    return@launch
                }
            }
        }
    }

    internal fun currentState(): TreasureBattleUiState = vm.homeUiState.value.temple.treasureBattle

    /**
     * Each write rebuilds only the treasureBattle slot inside vm.updateTemple and leaves the other
     * temple fields untouched.
     */
    internal fun updateState(transform: (TreasureBattleUiState) -> TreasureBattleUiState) {
        vm.updateTemple { temple ->
            temple.copy(treasureBattle = transform(temple.treasureBattle))
        }
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun onNavigateUp() = vm.onNavigateUp()

    /**
     * exchangeSubmitJob is not included here, so onLeave lets a submission finish and only
     * onSessionCleared cancels it.
     */
    private fun cancelJobs() {
        loadJob?.cancel(); loadJob = null
        attackJob?.cancel(); attackJob = null
        tickerJob?.cancel(); tickerJob = null
        exchangeLoadJob?.cancel(); exchangeLoadJob = null
        exchangeRefreshJob?.cancel(); exchangeRefreshJob = null
    }

    /**
     * A result applies only when the page is active, no newer load has started and this instance
     * is still the registered page.
     */
    private fun isCurrent(generation: Long): Boolean {
        return pageActive && loadGeneration == generation && vm.currentPageActions === this
    }
}
