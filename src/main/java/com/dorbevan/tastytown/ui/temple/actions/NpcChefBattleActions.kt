/*
 * Runs the NPC chef battle page. It keeps the chosen scene and target, loads the page snapshot
 * from the repository, and starts or continues battles, writing every result into the temple
 * battle part of the shared home UI state through the view model. Callers set the target with
 * setTarget, and then onEnter marks the page active, registers this object as the view model's
 * current page actions and loads. A coroutine result is applied only while the page is still
 * active and registered, and for battle actions only while the scene and target are unchanged. At
 * most one load job and one action job run at a time.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.NpcChefBattleRepository
import com.dorbevan.tastytown.navigation.NpcChefBattleSceneCode
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome

class NpcChefBattleActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val npcChefBattleRepository: NpcChefBattleRepository
) : FeatureActions {
    /**
     * Both stay unset until setTarget is called; loadPage and executeBattleAction do nothing
     * useful without them.
     */
    private var sceneCode: NpcChefBattleSceneCode? = null
    private var targetCode: String = ""
    /**
     * Set by onEnter and cleared by onLeave and onSessionCleared; coroutines check it before
     * writing results.
     */
    private var pageActive: Boolean = false

    /**
     * Starting a new load cancels the previous one, so an older response cannot overwrite a newer
     * one.
     */
    private var loadJob: Job? = null
    /**
     * onLeave does not cancel this job, so its result arrives later and is filtered by the active,
     * registration and target checks.
     */
    private var actionJob: Job? = null

    /** 进入 NPC 挑战页或切换目标时初始化页面模型。 */
    fun setTarget(sceneCode: NpcChefBattleSceneCode, targetCode: String) {
        // Setting the same scene and target again keeps the loaded state. A change replaces the
        // whole battle state with a placeholder snapshot that uses targetCode as the NPC name and
        // an empty icon until a load fills it.
        if (this.sceneCode == sceneCode && this.targetCode == targetCode) return
        this.sceneCode = sceneCode
        this.targetCode = targetCode
        updateState { NpcChefBattleUiState(snapshot = NpcChefBattleSnapshot(sceneCode = sceneCode.name, targetCode = targetCode, npcName = targetCode, iconUrl = "")) }
    }

    override fun onEnter() {
        pageActive = true
        vm.currentPageActions = this
        // Pending animations are cleared so that they do not replay when the page is entered
        // again.
        updateState { it.copy(judgeCommentsAnimated = false, challengeBookCostAnimation = null, energyCostAnimation = null) }
        loadPage()
    }

    override fun onLeave() {
        pageActive = false
        loadJob?.cancel()
        loadJob = null
        updateState {
            it.copy(
                loading = false,
                busy = false,
                judgeCommentsAnimated = false,
                challengeBookCostAnimation = null,
                energyCostAnimation = null
            )
        }
        // Unregisters only if still registered, so a page that registered in the meantime is not
        // removed.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    /**
     * Unlike onLeave, this also cancels the battle action, and it leaves the UI state and the page
     * registration as they are.
     */
    override fun onSessionCleared() {
        pageActive = false
        loadJob?.cancel()
        loadJob = null
        actionJob?.cancel()
        actionJob = null
    }

    fun retry() {
        if (loadJob?.isActive == true) return
        loadPage()
    }

    fun startBattle() = executeBattleAction(isStart = true)

    fun continueBattle() = executeBattleAction(isStart = false)

    /** 终局且允许重新挑战时重新加载页面。 */
    fun resetBattle() {
        // Resetting is done by reloading, and the server snapshot decides the new state; this is
        // allowed only in the tower scene after a Win or Lose with restart permitted.
        if (sceneCode != NpcChefBattleSceneCode.TOWER_CHEF_BATTLE) return
        val snapshot = vm.homeUiState.value.temple.npcChefBattle.snapshot
        if (!snapshot.outcome.isTerminalResult() || !snapshot.canRestart) return
        loadPage()
    }

    fun purchasePreparationResource() {
        val snapshot = vm.homeUiState.value.temple.npcChefBattle.snapshot
        // Opens the purchase dialog only when preparation reports missing goods and the cost names
        // a non-blank goods code.
        if (snapshot.preparationStatus != "GOODS_INSUFFICIENT") return
        val cost = snapshot.preparationCost ?: return
        val goodsCode = cost.goodsCode?.takeIf { it.isNotBlank() } ?: return
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode, this)
    }

    fun supplyEnergy() {
        val home = vm.homeUiState.value
        val snapshot = home.temple.npcChefBattle.snapshot
        // Example: with a cost of 10 per round and a stamina of 6, this counts as terminal; with a
        // cost of 6 and a stamina of 6 it does not.
        val terminal = sceneCode == NpcChefBattleSceneCode.TOWER_CHEF_BATTLE &&
            snapshot.outcome.isTerminalResult() && snapshot.canRestart &&
            snapshot.energyCostPerRound > home.globalUiState.stamina
        if (snapshot.preparationStatus != "ENERGY_INSUFFICIENT" && !terminal) return
        vm.goodsActions.openStaminaSupplement(GoodsSelectItemAction.NpcChefBattleEnergySupply)
    }

    /**
     * Changes no state and only reports whether an energy top-up should lead to a restart: the
     * page must be active and registered, and the tower battle must have ended with a restart
     * allowed.
     */
    fun onEnergySupplied(): Boolean {
        val snapshot = vm.homeUiState.value.temple.npcChefBattle.snapshot
        val terminal = pageActive && vm.currentPageActions === this &&
            sceneCode == NpcChefBattleSceneCode.TOWER_CHEF_BATTLE &&
            snapshot.outcome.isTerminalResult() && snapshot.canRestart
        return terminal
    }

    /**
     * The consumed callbacks reset each animation trigger so that the UI plays it once.
     */
    fun onJudgeCommentsAnimationConsumed() = updateState { it.copy(judgeCommentsAnimated = false) }

    fun onChallengeBookCostAnimationConsumed() = updateState { it.copy(challengeBookCostAnimation = null) }

    fun onEnergyCostAnimationConsumed() = updateState { it.copy(energyCostAnimation = null) }

    private fun executeBattleAction(isStart: Boolean) {
        val scene = sceneCode ?: return
        val target = targetCode.takeIf { it.isNotBlank() } ?: return
        // A second tap while an action is still running is ignored.
        if (actionJob?.isActive == true) return
        // The old snapshot is read before the request so the response can be compared with it. Its
        // energy cost per round is what this action spent, and the book cost applies only to a
        // start.
        val previousSnapshot = vm.homeUiState.value.temple.npcChefBattle.snapshot
        val actionEnergyCostPerRound = previousSnapshot.energyCostPerRound
        val previousChallengeNo = previousSnapshot.challengeNo
        val previousRoundNo = previousSnapshot.rounds.lastOrNull()?.roundNo
        val bookCostBeforeAction = if (isStart) previousSnapshot.preparationCost else null
        updateState { it.copy(busy = true, error = null) }

        actionJob = vmScope.launch {
            val result = if (isStart) {
                npcChefBattleRepository.start(scene.name, target)
            } else {
                npcChefBattleRepository.continueBattle(scene.name, target)
            }
            when (result) {
                is ApiResult.Ok -> {
                    val data = result.data.data
                    val assets = result.data.assets
                    // A stale success still merges the returned assets into the global state but
                    // leaves the battle state alone.
                    if (!pageActive || vm.currentPageActions !== this@NpcChefBattleActions || scene != sceneCode || target != targetCode) {
                        vm.updateGlobal { it.withAssets(assets) }
                        return@launch
                    }
                    val latestRound = data.snapshot.rounds.lastOrNull()
                    // Example: a previous state of challenge 3, round 2 and a response of
                    // challenge 3, round 3 means a round was appended; a response that is still
                    // 3/2, or that has no rounds, means none was, so no energy animation plays.
                    val producedAppendedRound = latestRound != null &&
                        (data.snapshot.challengeNo != previousChallengeNo || latestRound.roundNo != previousRoundNo)
                    // The key takes the form challenge:round, such as "3:3", so each appended
                    // round gets its own animation event.
                    val energyCostAnimation = if (actionEnergyCostPerRound > 0 && producedAppendedRound && latestRound != null) {
                        NpcChefBattleEnergyCostAnimation(
                            amount = actionEnergyCostPerRound,
                            eventKey = "${data.snapshot.challengeNo}:${latestRound.roundNo}"
                        )
                    } else null
                    // Stamina is set from the server's currentEnergy after the assets are merged,
                    // so the server's value wins over the merged one.
                    vm.updateHome {
                        it.copy(
                            globalUiState = it.globalUiState.withAssets(assets).copy(
                                stamina = data.currentEnergy
                            ),
                            temple = it.temple.copy(
                                npcChefBattle = NpcChefBattleUiState(
                                    initialized = true,
                                    loading = false,
                                    busy = false,
                                    error = null,
                                    // 最新回合带有评委点评时播放点评动画
                                    judgeCommentsAnimated = latestRound?.judges?.isNotEmpty() == true,
                                    challengeBookCostAnimation = bookCostBeforeAction?.let {
                                        // A start with a preparation cost creates a new book
                                        // animation; otherwise any pending animation that has not
                                        // been consumed is kept.
                                        NpcChefBattleResourceCostAnimation(
                                            goodsName = it.goodsName,
                                            consumeQuantity = it.consumeQuantity
                                        )
                                    } ?: it.temple.npcChefBattle.challengeBookCostAnimation,
                                    energyCostAnimation = energyCostAnimation,
                                    snapshot = data.snapshot
                                )
                            )
                        )
                    }
                }

                is ApiResult.Err -> {
                    // An error arriving after the page was left or the target switched is dropped
                    // with no state change or toast.
                    if (!pageActive || vm.currentPageActions !== this@NpcChefBattleActions || scene != sceneCode || target != targetCode) return@launch
                    // This is reached only while the same page and target are still current.
                    updateState { it.copy(busy = false, error = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                    // For these two error codes the page is also reloaded after the error is
                    // shown.
                    if (result.code == "780004" || result.code == "780007") loadPage()
                }
            }
            // Early returns skip this line, but a finished job reports isActive as false, so the
            // guard at the top still lets the next action run.
            actionJob = null
        }
    }

    private fun loadPage() {
        // With no target, an error is shown instead of making a request.
        if (sceneCode == null || targetCode.isBlank()) {
            updateState { it.copy(initialized = false, loading = false, error = "NPC挑战目标为空") }
            return
        }
        loadJob?.cancel()
        updateState { it.copy(loading = true, busy = false, error = null) }
        loadJob = vmScope.launch {
            when (val result = loadSnapshot()) {
                is ApiResult.Ok -> {
                    // A success replaces the battle state with the fresh snapshot, turns off all
                    // animations and sets the stamina from the server.
                    if (!pageActive || vm.currentPageActions !== this@NpcChefBattleActions) return@launch
                    vm.updateHome {
                        it.copy(
                            globalUiState = it.globalUiState.copy(stamina = result.data.currentEnergy),
                            temple = it.temple.copy(
                                npcChefBattle = NpcChefBattleUiState(
                                    initialized = true,
                                    loading = false,
                                    busy = false,
                                    error = null,
                                    judgeCommentsAnimated = false,
                                    challengeBookCostAnimation = null,
                                    energyCostAnimation = null,
                                    snapshot = result.data.snapshot
                                )
                            )
                        )
                    }
                }

                is ApiResult.Err -> {
                    if (!pageActive || vm.currentPageActions !== this@NpcChefBattleActions) return@launch
                    updateState { it.copy(loading = false, busy = false, error = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            // As with actionJob, a job that returned early is left in place, but it is no longer
            // active, so retry still works.
            loadJob = null
        }
    }

    /**
     * requireNotNull holds here because loadPage checks sceneCode before it launches this job.
     */
    private suspend fun loadSnapshot() =
        npcChefBattleRepository.getPage(requireNotNull(sceneCode).name, targetCode)

    /**
     * Writes only the npcChefBattle part of the temple state and leaves the rest of the temple
     * untouched.
     */
    private fun updateState(transform: (NpcChefBattleUiState) -> NpcChefBattleUiState) = vm.updateTemple { it.copy(npcChefBattle = transform(it.npcChefBattle)) }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }
}

/**
 * Only Win and Lose count as finished; any other outcome does not.
 */
private fun ChefBattleOutcome.isTerminalResult(): Boolean =
    this == ChefBattleOutcome.Win || this == ChefBattleOutcome.Lose
